package de.telverel.sma.shma.webapp.view;

import de.telverel.sma.shma.ApplicationInfo;
import de.telverel.sma.shma.util.Messages;
import de.telverel.sma.shma.util.StringUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.AbstractCachingViewResolver;
import org.springframework.web.servlet.view.RedirectView;
import org.springframework.web.servlet.view.UrlBasedViewResolver;

/**
 * Resolves view names into view classes and views into view objects.<br>
 * A view name is either a page name (e.g. "WizardPage0") or a special
 * view-ID like "globalization.js".<br>
 * The view class name is built from the configured package name, the page name
 * with first letter in uppercase and the configured class name suffix.<br>
 * The view object is an instance of the view class.<br>
 * View objects are cached by the AbstractCachingViewResolver.
 * 
 */
public class ViewResolver extends AbstractCachingViewResolver implements BeanFactoryAware {
	
	// URL prefix to indicate a null view object
	private static final String NULL_URL_PREFIX = "null:";
	public static final String GLOBALIZATION_JS_VIEW_NAME = "globalization.js";
	public static final String AJAX_VIEW_NAME = "ajax";
	
	private BeanFactory beanFactory;
	private String wizardPageViewClassesPackageName;

	private String wizardPageViewClassNameSuffix;
	
	/**
	 * @see org.springframework.web.servlet.view.AbstractCachingViewResolver#loadView(java.lang.String, java.util.Locale)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected View loadView(String viewName, Locale locale) throws Exception {
		View view;
		// Check for special URLs that are not page IDs
		if (viewName.startsWith(UrlBasedViewResolver.REDIRECT_URL_PREFIX)) {
			// Create a context-relative RedirectView to the URL after the prefix
			view = new RedirectView(viewName.substring(UrlBasedViewResolver.REDIRECT_URL_PREFIX.length()), true);
		} else if (viewName.startsWith(NULL_URL_PREFIX)) {
			view = new NullView();
		} else if (viewName.equals(AJAX_VIEW_NAME)) {
			view = new AjaxView();
		} else if (viewName.equals(GLOBALIZATION_JS_VIEW_NAME)) {
			view = new GlobalizationJsView();
			Messages messages = 
				(Messages)this.beanFactory.getBean("messages", new Object[]{locale});
			((GlobalizationJsView)view).setMessages(messages);
			
		} else {
			view = createXmlView(viewName, locale); 
		}
		return view;
	}

	/**
	 * Create an XML view for the given page name and locale.
	 */
	@SuppressWarnings("deprecation")
	private AbstractXmlPageView createXmlView(String pageName, Locale locale)
		throws BeansException, IllegalStateException, InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		// Create an XmlView
		AbstractXmlPageView view = null;
		String viewClassName = getWizardPageViewClassName(pageName);
		view = (AbstractXmlPageView)Class.forName(viewClassName).newInstance();
		view.setBeanName(pageName);
		view.setApplicationContext(getApplicationContext());
		view.setServletContext(getServletContext());

		view.setContentType("text/xml");
		
		view.setRequestContextAttribute("request_context");
		
		view.setAttributes(getAttributes());

		// Set the name for page writing
		view.setName(pageName);

		// Set the locale
		view.setLocale(locale);

		// Set the messages object
		Messages messages = 
			(Messages)this.beanFactory.getBean("messages", new Object[]{locale});
		view.setMessages(messages);
		if (this.logger.isTraceEnabled()) {
			this.logger.trace("Setting 'messages' with a Messages-bean having hashCode '"
					+ messages.hashCode() + "'");
		}
		return view;
	}
	
	private String getWizardPageViewClassName(String pageName) {
		return wizardPageViewClassesPackageName+"."+StringUtils.firstToUpperCase(pageName)+wizardPageViewClassNameSuffix;
	}
	
	private ApplicationInfo applicationInfo;

	/**
	 * Gets the 'attributes' to be included in the page XML as context variables<br>
	 * They can be used as template variables.
	 */
	private Properties getAttributes() {
		Properties attributes = new Properties();
		attributes.put("applicationVersion", this.applicationInfo.getVersion());
		return attributes;
	}
	
	/**
	 * A dummy view that writes a plain text placeholder.
	 *
	 */
	private class NullView implements View {

		/**
		 * @see org.springframework.web.servlet.View#getContentType()
		 */
		public String getContentType() {
			return "text/plain";
		}

		/**
		 * @see org.springframework.web.servlet.View#render(java.util.Map,
		 *      javax.servlet.http.HttpServletRequest,
		 *      javax.servlet.http.HttpServletResponse)
		 */
		@SuppressWarnings("unchecked")
		public void render(Map model, HttpServletRequest request,
				HttpServletResponse response) throws Exception {
			
			response.setContentType(getContentType());
			ServletOutputStream sos = response.getOutputStream();
			sos.print("null view");
		}
	}
	
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;
	}

	public BeanFactory getBeanFactory() {
		return beanFactory;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	public String getWizardPageViewClassesPackageName() {
		return wizardPageViewClassesPackageName;
	}

	public void setWizardPageViewClassesPackageName(
			String wizardPageViewClassesPackageName) {
		this.wizardPageViewClassesPackageName = wizardPageViewClassesPackageName;
	}

	public void setWizardPageViewClassNameSuffix(
			String wizardPageViewClassNameSuffix) {
		this.wizardPageViewClassNameSuffix = wizardPageViewClassNameSuffix;
	}

	public String getWizardPageViewClassNameSuffix() {
		return wizardPageViewClassNameSuffix;
	}
}
