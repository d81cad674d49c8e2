<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML of every page (AbstractXmlPageView) into an HTML form. The scripts are in
     /js/shma.js; the body's data-* attributes tell them what to do on this page. Non-void elements
     that may stay empty get a blank text, as the XML output would close them as <x/>. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="utf-8" indent="yes"/>

	<xsl:template match="/Page">
		<html>
			<head>
				<title><xsl:value-of select="@name"/> - <xsl:value-of select="@heading"/></title>
				<link rel="stylesheet" type="text/css" href="/css/shma.css"/>
				<script type="text/javascript" src="culture/globalization.js"><xsl:text> </xsl:text></script>
				<script type="text/javascript" src="/js/shma.js"><xsl:text> </xsl:text></script>
			</head>
			<body onload="shmaInit()">
				<xsl:if test="not(command/@terminated)"><xsl:attribute name="data-keepalive">keepalive</xsl:attribute></xsl:if>
				<xsl:if test="@asyncJobPollingMode"><xsl:attribute name="data-poll"><xsl:value-of select="@asyncJobPollingMode"/></xsl:attribute></xsl:if>
				<xsl:if test="command/@sleepAndAutosubmit"><xsl:attribute name="data-autosubmit"><xsl:value-of select="command/@sleepAndAutosubmit"/></xsl:attribute></xsl:if>
				<xsl:if test="@relocate"><xsl:attribute name="data-relocate"><xsl:value-of select="@relocate"/></xsl:attribute></xsl:if>
				<xsl:if test="@class='Print'"><xsl:attribute name="data-print">print</xsl:attribute></xsl:if>
				<div class="header">
					<span class="application"><xsl:value-of select="@name"/></span>
					<xsl:apply-templates select="menu"/>
				</div>
				<h1><xsl:value-of select="@heading"/></h1>
				<xsl:apply-templates select="errors"/>
				<xsl:apply-templates select="description"/>
				<xsl:apply-templates select="help/item"/>
				<form id="shmaForm" method="post" onchange="shmaChanged()" onsubmit="return shmaCheck()">
					<xsl:attribute name="action">
						<xsl:choose>
							<xsl:when test="command/@class='Exception'">run</xsl:when>
							<xsl:otherwise><xsl:value-of select="@action"/></xsl:otherwise>
						</xsl:choose>
					</xsl:attribute>
					<xsl:if test="@pageNumber"><input type="hidden" name="_page" value="{@pageNumber}"/></xsl:if>
					<xsl:if test="command/@backToWizard"><input type="hidden" name="backToWizard" value="{command/@backToWizard}"/></xsl:if>
					<xsl:apply-templates select="command"/>
				</form>
				<div class="status">
					<xsl:value-of select="status/@version"/><xsl:text> </xsl:text><xsl:value-of select="status/@dateTime"/>
				</div>
			</body>
		</html>
	</xsl:template>

	<!-- menu: Options and Help with their links -->
	<xsl:template match="menu">
		<xsl:for-each select="item">
			<span class="menu">
				<span class="menuTitle"><xsl:value-of select="@label"/></span>
				<xsl:for-each select=".//items/item">
					<xsl:choose>
						<xsl:when test="@disabled='1'"><span class="disabled"><xsl:value-of select="@label"/></span></xsl:when>
						<xsl:otherwise>
							<a href="{action}">
								<xsl:if test="@target"><xsl:attribute name="target"><xsl:value-of select="@target"/></xsl:attribute></xsl:if>
								<xsl:value-of select="@label"/>
							</a>
						</xsl:otherwise>
					</xsl:choose>
				</xsl:for-each>
			</span>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="errors">
		<div class="errors">
			<xsl:for-each select="error"><p><xsl:value-of select="."/></p></xsl:for-each>
		</div>
	</xsl:template>

	<xsl:template match="description">
		<div class="description"><xsl:apply-templates/></div>
	</xsl:template>

	<xsl:template match="p"><p><xsl:value-of select="."/></p></xsl:template>

	<xsl:template match="pre"><pre><xsl:value-of select="."/><xsl:text> </xsl:text></pre></xsl:template>

	<!-- text with a placeholder (@replace) standing for @value -->
	<xsl:template match="emphasize">
		<p>
			<xsl:value-of select="substring-before(., @replace)"/>
			<strong><xsl:value-of select="@value"/></strong>
			<xsl:value-of select="substring-after(., @replace)"/>
		</p>
	</xsl:template>

	<xsl:template match="help/item">
		<div class="help">
			<h3><xsl:value-of select="@title"/></h3>
			<xsl:for-each select="entry"><p title="{@title}"><xsl:value-of select="."/></p></xsl:for-each>
		</div>
	</xsl:template>

	<xsl:template match="command">
		<xsl:if test="@label"><h2><xsl:value-of select="@label"/></h2></xsl:if>
		<xsl:apply-templates select="parameters | about"/>
		<div class="navigation">
			<xsl:apply-templates select="navigation/item[@function='next']"/>
			<xsl:apply-templates select="navigation/item[@function!='next' and @function!='previous' and @function!='cancel']"/>
			<xsl:apply-templates select="navigation/item[@function='previous']"/>
			<xsl:apply-templates select="navigation/item[@function='cancel']"/>
			<xsl:if test="@class='Exception'">
				<input type="hidden" name="{@exception}" value="true"/>
				<input type="submit" name="_cancel" value="{/Page/text[@key='button.cancel.label']}"/>
			</xsl:if>
			<xsl:text> </xsl:text>
		</div>
	</xsl:template>

	<xsl:template match="navigation/item">
		<input type="submit" id="{@name}" name="{@name}" value="{@label}" class="{@function}">
			<xsl:if test="@readonly='true'"><xsl:attribute name="disabled">disabled</xsl:attribute></xsl:if>
			<xsl:if test="@confirmationPrompt='confirmOverwriteIfFileExists'">
				<xsl:attribute name="onclick">return shmaConfirmOverwrite()</xsl:attribute>
			</xsl:if>
		</input>
	</xsl:template>

	<xsl:template match="about">
		<div class="about">
			<xsl:for-each select="section">
				<xsl:if test="@heading"><h3><xsl:value-of select="@heading"/></h3></xsl:if>
				<p>
					<span class="label"><xsl:value-of select="@label"/>: </span>
					<xsl:choose>
						<xsl:when test="@content='mail'"><a href="mailto:{.}"><xsl:value-of select="."/></a></xsl:when>
						<xsl:when test="@content='web'"><a href="http://{.}" target="_blank"><xsl:value-of select="."/></a></xsl:when>
						<xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
					</xsl:choose>
				</p>
			</xsl:for-each>
		</div>
	</xsl:template>

	<!-- a block of parameters: read only in summaries, a file browser, a licence, or form fields -->
	<xsl:template match="parameters">
		<fieldset class="parameters">
			<xsl:if test="@label"><legend><xsl:value-of select="@label"/></legend></xsl:if>
			<xsl:choose>
				<xsl:when test="ancestor::command/@class='Summary'">
					<table class="summary">
						<xsl:for-each select="parameter">
							<tr>
								<td class="label"><xsl:value-of select="@label"/></td>
								<td>
									<xsl:choose>
										<xsl:when test="@valueLabel"><xsl:value-of select="@valueLabel"/></xsl:when>
										<xsl:otherwise><xsl:value-of select="@value"/></xsl:otherwise>
									</xsl:choose>
									<xsl:text> </xsl:text>
								</td>
							</tr>
						</xsl:for-each>
					</table>
				</xsl:when>
				<xsl:when test="@class='Files'"><xsl:call-template name="fileBrowser"/></xsl:when>
				<xsl:otherwise>
					<xsl:if test="@licenseBaseFilename">
						<iframe class="license" src="/documentation/{@licenseBaseFilename}.{/Page/@languageCode}.txt"><xsl:text> </xsl:text></iframe>
					</xsl:if>
					<xsl:apply-templates select="parameter">
						<xsl:with-param name="readonly" select="@modes='true' and not(@initialModeEdit='true') and not(/Page/errors)"/>
					</xsl:apply-templates>
					<xsl:if test="@modes='true'">
						<div class="modes">
							<xsl:if test="not(@initialModeEdit='true') and not(/Page/errors)">
								<input type="button" value="{/Page/text[@key='button.edit.label']}" onclick="shmaEdit(this)"/>
							</xsl:if>
							<input type="submit" value="{/Page/text[@key='button.save.label']}"/>
						</div>
					</xsl:if>
				</xsl:otherwise>
			</xsl:choose>
		</fieldset>
	</xsl:template>

	<xsl:template match="parameter">
		<xsl:param name="readonly" select="false()"/>
		<div class="parameter">
			<xsl:choose>
				<!-- the language: a choice that is sent at once -->
				<xsl:when test="@class='Language'">
					<xsl:for-each select="alternative">
						<label class="alternative">
							<input type="radio" name="{../@name}" value="{@name}" onclick="this.form.submit()">
								<xsl:if test="@name=/Page/@languageCode"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
							</input>
							<xsl:value-of select="@label"/>
						</label>
					</xsl:for-each>
				</xsl:when>
				<!-- a choice among alternatives (licence, device, DHCP), each with its own description and fields -->
				<xsl:when test="alternative">
					<xsl:for-each select="alternative">
						<div class="alternative">
							<label>
								<input type="radio" name="{../@name}" value="{@name}">
									<xsl:if test="@name=../@value"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
									<xsl:if test="../@acceptValue"><xsl:attribute name="data-accept-value"><xsl:value-of select="../@acceptValue"/></xsl:attribute></xsl:if>
								</input>
								<xsl:value-of select="@label"/>
							</label>
							<xsl:if test="description"><div class="description"><xsl:value-of select="description"/></div></xsl:if>
							<xsl:apply-templates select="parameters"/>
						</div>
					</xsl:for-each>
				</xsl:when>
				<xsl:when test="@class='Boolean'">
					<input type="hidden" name="_{@name}" value="on"/>
					<label>
						<input type="checkbox" name="{@name}" value="true">
							<xsl:if test="@value='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
							<xsl:call-template name="enabledBy"/>
						</input>
						<xsl:value-of select="@label"/>
					</label>
				</xsl:when>
				<xsl:otherwise>
					<label class="label" for="{@name}"><xsl:value-of select="@label"/></label>
					<xsl:if test="@path"><span class="path"><xsl:value-of select="@path"/></span></xsl:if>
					<input id="{@name}" name="{@name}" value="{@value}">
						<xsl:attribute name="type">
							<xsl:choose>
								<xsl:when test="@class='Password' or @name='password'">password</xsl:when>
								<xsl:otherwise>text</xsl:otherwise>
							</xsl:choose>
						</xsl:attribute>
						<xsl:if test="@maxlen"><xsl:attribute name="maxlength"><xsl:value-of select="@maxlen"/></xsl:attribute></xsl:if>
						<xsl:if test="$readonly"><xsl:attribute name="readonly">readonly</xsl:attribute></xsl:if>
						<xsl:call-template name="enabledBy"/>
					</input>
					<xsl:if test="@confirmLabel">
						<label class="label"><xsl:value-of select="@confirmLabel"/></label>
						<input type="password" value="{@value}" data-confirm="{@name}">
							<xsl:if test="$readonly"><xsl:attribute name="readonly">readonly</xsl:attribute></xsl:if>
							<xsl:call-template name="enabledBy"/>
						</input>
					</xsl:if>
				</xsl:otherwise>
			</xsl:choose>
			<xsl:if test="description and not(alternative)"><div class="description"><xsl:value-of select="description"/></div></xsl:if>
		</div>
	</xsl:template>

	<!-- a field that is only enabled while another field has a given value -->
	<xsl:template name="enabledBy">
		<xsl:if test="enabledBy">
			<xsl:attribute name="data-enabled-by"><xsl:value-of select="enabledBy/@name"/></xsl:attribute>
			<xsl:attribute name="data-enabled-value"><xsl:value-of select="enabledBy/@value"/></xsl:attribute>
		</xsl:if>
	</xsl:template>

	<!-- file browser: current folder, up, new folder, entries (a click selects), file name -->
	<xsl:template name="fileBrowser">
		<p class="currentDirectory">
			<xsl:value-of select="@currentDirectoryCaption"/><xsl:text> </xsl:text>
			<strong><xsl:value-of select="@currentDirectoryDisplayValue"/></strong>
		</p>
		<div class="fileCommands">
			<xsl:if test="@ascend!='false'">
				<input type="button" value=".." data-name="{@ascend}" data-value="true" onclick="shmaSubmitWith(this)"/>
			</xsl:if>
			<xsl:if test="@mkdir='true'">
				<input type="button" value="+" data-name="{@mkdirCommand}" data-value="true" data-param="{@mkdirParam}" data-prompt="{@mkdirPrompt}" onclick="shmaMkdir(this)"/>
			</xsl:if>
			<xsl:text> </xsl:text>
		</div>
		<ul class="files">
			<xsl:for-each select="parameter[@class='Files']/alternative">
				<li class="{@class}">
					<xsl:choose>
						<xsl:when test="@enabled='false'"><xsl:value-of select="@label"/></xsl:when>
						<xsl:otherwise>
							<a href="#" data-name="{../@name}" data-value="{@name}" onclick="return shmaSubmitWith(this)"><xsl:value-of select="@label"/></a>
						</xsl:otherwise>
					</xsl:choose>
				</li>
			</xsl:for-each>
		</ul>
		<xsl:apply-templates select="parameter[@class='File']"/>
	</xsl:template>

</xsl:stylesheet>
