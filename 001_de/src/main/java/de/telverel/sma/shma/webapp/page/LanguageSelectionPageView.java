package de.telverel.sma.shma.webapp.page;

/**
 * Overrides nothing, so every change to WelcomePageView also changes this page.
 */
public class LanguageSelectionPageView extends WelcomePageView {

 // same view as the welcome page

}
