package de.telverel.sma.shma.webapp.controller;

/**
 * Defines the keys for values that may be passed to the view as model data.
 *
 * TODO: maybe a bean would be the better approach instead of maps
 */
public class ModelKey {
    /* The allowed destination page when the backward button is clicked. */
    public static final String BACKWARD_BUTTON_ENABLED = "backwardTarget";
    /* Just for indicating to the view whether currently an immediate redirect to another view should be performed. */
    public static final String RELOCATE = "jsRelocate";
    /* The allowed destination page when the forward button is clicked. */
    public static final String FORWARD_BUTTON_ENABLED = "forwardTarget";
    /* The allowed destination page when the extra button #1 is clicked. */
    public static final String EXTRA_BUTTON_1_ENABLED = "extraTarget1";
    /* The allowed destination page when the extra button #2 is clicked. */
    public static final String EXTRA_BUTTON_2_ENABLED = "extraTarget2";
    /* The allowed destination page when the "Finish" button is clicked. */
    public static final String FINISH_BUTTON_ENABLED = "finishTarget";
    /* The allowed destination page when the cancel button is clicked. */
    public static final String CANCEL_BUTTON_ENABLED = "cancelTarget";
    /* The allowed destination page when the store button is clicked. */
    public static final String STORE_BUTTON_ENABLED = "storeTarget";
    /* The allowed destination page when the update button is clicked. */
    public static final String UPDATE_BUTTON_ENABLED = "updateTarget";
    /* The allowed destination page when the status button is clicked. */
    public static final String STATUS_BUTTON_ENABLED = "statusTarget";
    /* The allowed destination page when the print button is clicked. */
    public static final String PRINT_BUTTON_ENABLED = "printTarget";
    /* The allowed destination page when the config button is clicked. */
    public static final String CONFIG_BUTTON_ENABLED = "configTarget";
    /* The allowed destination page when the test button is clicked. */
    public static final String TEST_BUTTON_ENABLED = "testTarget";
    /* The allowed destination page when the change language link is clicked. */
    public static final String SET_LANGUAGE_TARGET = "setLanguageTarget";
    /* Whether the 'Accept license' checkbox should be displayed. */
    public static final String SHOW_ACCEPT_LICENSE = "showAcceptLicense";
    /* Whether the options menu (navigation bar) should not be displayed. */
    public static final String HIDE_OPTIONS_MENU = "hideOptionsMenu";
    /* Whether the override confirmation is required because of existing file name. */
    public static final String CONFIRM_OVERWRITING_FILE = "confirmOverwritingFile";
    /* Toolbox that can be accessed through a button */
    public static final String TOOLBOX = "toolbox";
    /* The application version. */
    public static final String APPLICATION_VERSION = "applicationVersion";
    /* A "done" message to be displayed before the application closes. */
    public static final String QUIT_MESSAGE = "doneMessage";
    /* The command object for the page. */
    public final static String COMMAND = "command";
    /* The type of back to wizard for a page without a form. */
    public static final String BACK_TO_WIZARD_TYPE = "backToWizard";
    /* The request context. */
    public static final String REQUEST_CONTEXT = "request_context";

    /* Whether the page should sleep at the end before submitting for autoForward */
    public static final String SLEEP_AND_AUTOSUBMIT = "sleepAndAutoSubmit";

}
