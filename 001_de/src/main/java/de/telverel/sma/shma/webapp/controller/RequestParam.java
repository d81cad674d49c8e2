package de.telverel.sma.shma.webapp.controller;

/**
 * Defines the constants for accessing request parameter.
 */
public class RequestParam {

    /* The cancel button pressed. */
    public static final String CANCEL_BUTTON = "_cancel";
    /* The extra button #1 pressed. */
    public static final String EXTRA_1_BUTTON = "_extra_1";
    /* The extra button #2 pressed. */
    public static final String EXTRA_2_BUTTON = "_extra_2";
    /* The finish button pressed. */
    public static final String FINISH_BUTTON = "_finish";
    /* The backward button pressed. */
    public static final String BACKWARD_BUTTON = "_backward";
    /* The forward button pressed. */
    public static final String FORWARD_BUTTON = "_forward";
    /* The save button pressed. */
    public static final String SAVE_BUTTON = "_save";
    /* The config button pressed. */
    public static final String CONFIG_BUTTON = "_config";
    /* The device status button pressed. */
    public static final String STATUS_BUTTON = "_status";
    /* The print button pressed. */
    public static final String PRINT_BUTTON = "_print";
    /* The store button pressed. */
    public static final String STORE_BUTTON = "_store";
    /* The test button pressed. */
    public static final String TEST_BUTTON = "_test";
    /* The update button pressed. */
    public static final String UPDATE_BUTTON = "_update";
    /* The name of the page (wizard step). */
    public static final String PAGE = "_page";
    /* The name of the entrypage (wizard step). */
    public static final String ENTRY_PAGE_NAME = "entry";
    /* The origin of the current page or sub section. */
    public static final String BACK_TO_WIZARD = "backToWizard";
    /* The request is an old form from the previous page. */
    public static final String OLD_FORM = "oldForm";
    /* Used for showing an exception's stack trace. */
    public static final String EXCEPTION = "_exception";
    /* To set and retrieve the current directory in the file browser. */
    public static final String FILE_BROWSER_CURRENT_DIR = "fileBrowser.currentDir";
    /* To set and retrieve the selected file in the file browser. */
    public static final String FILE_BROWSER_SELECTED_PATH = "fileBrowser.selectedPath";
    /* Command to tell the file browser to ascend to the parent directory. */
    public static final String FILE_BROWSER_ASCEND_COMMAND = "fileBrowser._ascend";
    /* Command to tell the file browser to create the entered directory. */
    public static final String FILE_BROWSER_MKDIR_COMMAND = "fileBrowser._mkdir";
    /* The name of the directory to be created in mkdir command. */
    public static final String FILE_BROWSER_MKDIR_PATH = "fileBrowser.mkdirPath";
    /* The name of the file to save ordinary (i.e. non-directory) files into the target directory. */
    public static final String FILE_BROWSER_SAVE_FILENAME = "fileBrowser.saveAsFilename";
}
