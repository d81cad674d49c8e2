package de.telverel.sma.wwiz.controller;

/**
 * The ID of a page within the wizard.
 * The page number will start at 0.
 * The page suffix should be needed only for particular pages
 * to further adjust the index.
 * Objects should be immutable!
 */
public class WizardPageId implements Cloneable {

    private int pageNumber;
    private String pageSuffix;

    /**
     * x.ctor; the page suffix will be null.
     * @param pageNumber starting with 0.
     */
    public WizardPageId(int pageNumber) {
        this(pageNumber, null);
    }

    /**
     * x.ctor.
     * @param pageNumber starting with 0.
     * @param pageSuffix for some pages: use this to get a different
     *      page id for validations where just the page number is not enough.
     */
    public WizardPageId(int pageNumber, String pageSuffix) {
        this.pageNumber = pageNumber;
        this.pageSuffix = pageSuffix;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getPageSuffix() {
        return pageSuffix;
    }

    /** @return a clone of this page id or null */
    public WizardPageId createClone() {
        WizardPageId clone = null;
        try {
            clone = (WizardPageId)clone();
        } catch (CloneNotSupportedException canthappen) {
        }
        return clone;
    }
}
