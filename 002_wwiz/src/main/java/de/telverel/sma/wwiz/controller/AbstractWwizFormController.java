/*
 * Empty subclass of Spring's SimpleFormController that adds no behaviour of its own.
 */
package de.telverel.sma.wwiz.controller;

import org.springframework.web.servlet.mvc.SimpleFormController;

public class AbstractWwizFormController extends SimpleFormController {

}
