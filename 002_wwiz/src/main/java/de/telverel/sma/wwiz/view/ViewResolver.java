package de.telverel.sma.wwiz.view;

import de.telverel.sma.wwiz.model.ApplicationInfo;
import de.telverel.sma.wwiz.util.Messages;
import de.telverel.sma.wwiz.util.WebboxTypeUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Allows webbox xml to be a view, among others. The webboxxml view is selected
 * by a convention.
 * 
 * There's also a redirect feature offered, using 'redirect:<path includig leading
 * />' as a view name from the controllers return value .
 */
public class ViewResolver extends AbstractCachingViewResolver implements
		BeanFactoryAware
{
	private ApplicationInfo applicationInfo;
	
	public static final String PAGE_SUFFIX_SEPARATOR = "$";
	private static final String PAGE_SUFFIX_SEPARATOR_REGEX = Pattern
			.quote(PAGE_SUFFIX_SEPARATOR);
	private static final String NULL_URL_PREFIX = "null:";
	private static final String EXTERNAL_REDIRECT_URL_PREFIX = "externalRedirect:";

	public static final String GLOBALIZATION_JS_VIEW_NAME = "globalization.js";
	public static final String AJAX_VIEW_NAME = "ajax";

	private BeanFactory beanFactory;

	/**
	 * simple view that only returns the text "null view" to the client.
	 */
	private class NullView implements View
	{
		@Override
		public String getContentType()
		{
			return "text/plain";
		}

		@Override
		@SuppressWarnings("unchecked")
		public void render(Map data, HttpServletRequest request,
				HttpServletResponse response) throws Exception
		{
			// Response-Status is OK per default
			response.setContentType(getContentType());
			response.getOutputStream().print("null view");
		}
	}
	
	@Override
	protected View loadView(String viewName, Locale locale) throws Exception
	{
		View view;
		if (viewName.startsWith(UrlBasedViewResolver.REDIRECT_URL_PREFIX))
		{
			view = new RedirectView(viewName
					.substring(UrlBasedViewResolver.REDIRECT_URL_PREFIX
							.length()), true);
		}
		else if (viewName.startsWith(EXTERNAL_REDIRECT_URL_PREFIX))
		{
			view = new ExternalRedirectView(viewName
					.substring(EXTERNAL_REDIRECT_URL_PREFIX
							.length()), true);			
		}
		else if (viewName.startsWith(NULL_URL_PREFIX))
		{
			view = new NullView();
		}
		else if (viewName.equals(AJAX_VIEW_NAME))
		{
			view = new AjaxView();
		}
		else if (viewName.equals(GLOBALIZATION_JS_VIEW_NAME))
		{
			view = new GlobalizationJsView();
			final Messages messages = (Messages) beanFactory.getBean("messages",
					new Object[] { locale });
			((GlobalizationJsView) view).setMessages(messages);
		}		
		else
		{
			view = createWebboxXmlView(viewName, locale);
		}
		return view;
	}

	/**
	 * Constructs an appropriate {@link WebboxXmlView} for the given view name,
	 * according to a naming convention. If the view name contains a dollar
	 * sign ($), the part before the last one is used as the view's name and
	 * the part after it as suffix. If the suffix is the view name suffix of
	 * the Webbox 10, a {@link Webbox10XmlView} is chosen to display the page,
	 * a {@link WebboxXmlView} otherwise.
	 * 
	 * @param viewName
	 *            the name of the view to create
	 * @param locale
	 *            the locale in which the view shall be displayed
	 * @return the configured view
	 * @throws BeansException
	 * @throws IllegalStateException
	 */
	private WebboxXmlView createWebboxXmlView(final String viewName,
			final Locale locale)
			throws BeansException, IllegalStateException
	{
		WebboxXmlView webboxXmlView = null;
		final Pattern viewNamePartsPattern = Pattern.compile("(.+)"
				+ PAGE_SUFFIX_SEPARATOR_REGEX + "(.*)");
		final Matcher viewNamePartsMatcher = viewNamePartsPattern
				.matcher(viewName);
		String viewNamePrefix = null;
		String viewNameSuffix = null;
		if (viewNamePartsMatcher.matches())
		{
			viewNamePrefix = viewNamePartsMatcher.group(1);
			viewNameSuffix = viewNamePartsMatcher.group(2);
		}
		else
		{
			viewNamePrefix = viewName;
			viewNameSuffix = "";
		}
		logger.debug("Prefix/suffix of " + viewName + ": " + viewNamePrefix
				+ "/" + viewNameSuffix);

		if (WebboxTypeUtils.WebboxType.WEBBOX_10.getViewNameSuffix().equals(viewNameSuffix))
		{
			webboxXmlView = new Webbox10XmlView();
		}
		else
		{
			webboxXmlView = new WebboxXmlView();
		}
		
		webboxXmlView.setName(viewNamePrefix);
		if (viewNamePrefix.equals("socketTimeout"))
			System.out.println("Hooray!");
		webboxXmlView.setBeanName(viewNamePrefix);
		webboxXmlView.setLocale(locale);
		webboxXmlView.setContentType("text/xml");
		webboxXmlView.setApplicationContext(getApplicationContext());
		webboxXmlView.setServletContext(getServletContext());
		final Messages messages = (Messages) beanFactory.getBean("messages",
				new Object[] { locale });
		webboxXmlView.setMessages(messages);
		if (logger.isTraceEnabled())
		{
			logger
					.trace("Setting 'messages' with a Messages-bean having hashCode '"
							+ messages.hashCode() + "'");
		}
		webboxXmlView.setRequestContextAttribute("request_context");
		webboxXmlView.setAttributes(getAttributes());
		return webboxXmlView;
	}

	/**
	 * @return model attributes
	 */
	private Properties getAttributes()
	{
		final Properties attributes = new Properties();
		attributes.put("applicationVersion", applicationInfo.getVersion());
		return attributes;
	}
	
	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException
	{
		this.beanFactory = beanFactory;		
	}

	public BeanFactory getBeanFactory()
	{
		return this.beanFactory;
	}
	
	public ApplicationInfo getApplicationInfo()
	{
		return applicationInfo;
	}

	public void setApplicationInfo( ApplicationInfo applicationInfo )
	{
		this.applicationInfo = applicationInfo;
	}	
}
