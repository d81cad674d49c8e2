<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML of every page (view/WebboxXmlView) into an HTML form. The scripts are in
     /js/wwiz.js; the body's data-* attributes tell them what to do on this page. Non-void elements
     that may stay empty get a blank text, as the XML output would close them as <x/>. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="utf-8" indent="yes"/>

	<xsl:template match="/Page">
		<html>
			<head>
				<title><xsl:value-of select="@name"/> - <xsl:value-of select="@heading"/></title>
				<xsl:if test="@refresh"><meta http-equiv="refresh" content="{@refresh}"/></xsl:if>
				<link rel="stylesheet" type="text/css" href="/css/wwiz.css"/>
				<script type="text/javascript" src="culture/globalization.js"><xsl:text> </xsl:text></script>
				<script type="text/javascript" src="/js/wwiz.js"><xsl:text> </xsl:text></script>
			</head>
			<body onload="wwizInit()">
				<xsl:if test="not(command/@terminated='true')"><xsl:attribute name="data-keepalive">keepalive</xsl:attribute></xsl:if>
				<xsl:if test="@pollTalkerStatus='true'">
					<xsl:attribute name="data-poll">webboxTalker/<xsl:choose><xsl:when test="@pollTalkerMode='Write'">isWriting</xsl:when><xsl:otherwise>isReading</xsl:otherwise></xsl:choose></xsl:attribute>
				</xsl:if>
				<xsl:if test="command/@sleepAndAutosubmit"><xsl:attribute name="data-autosubmit"><xsl:value-of select="command/@sleepAndAutosubmit"/></xsl:attribute></xsl:if>
				<xsl:if test="@relocate"><xsl:attribute name="data-relocate"><xsl:value-of select="@relocate"/></xsl:attribute></xsl:if>
				<xsl:if test="@class='Print'"><xsl:attribute name="data-print">print</xsl:attribute></xsl:if>
				<div class="header">
					<span class="application"><xsl:value-of select="@name"/></span>
					<xsl:apply-templates select="menu"/>
				</div>
				<h1><xsl:value-of select="@heading"/></h1>
				<xsl:apply-templates select="errors"/>
				<xsl:choose>
					<!-- the start page only moves on to the wizard; its texts are for browsers without scripts -->
					<xsl:when test="@relocate"><noscript><xsl:apply-templates select="description"/></noscript></xsl:when>
					<xsl:otherwise><xsl:apply-templates select="description"/></xsl:otherwise>
				</xsl:choose>
				<xsl:apply-templates select="help/item"/>
				<form id="wwizForm" method="post" onchange="wwizChanged()" onsubmit="return wwizCheck()">
					<xsl:attribute name="action">
						<xsl:choose>
							<!-- an error page leaves through a wizard, which ends the program -->
							<xsl:when test="command/@class='Exception' and not(starts-with(@action, 'start') or starts-with(@action, 'setup'))">start</xsl:when>
							<xsl:otherwise><xsl:value-of select="@action"/></xsl:otherwise>
						</xsl:choose>
					</xsl:attribute>
					<!-- the wizards need the page number on every post; a page outside them sends the first page -->
					<input type="hidden" name="_page" value="0">
						<xsl:if test="@pageNumber"><xsl:attribute name="value"><xsl:value-of select="@pageNumber"/></xsl:attribute></xsl:if>
					</input>
					<xsl:if test="command/@backToWizard"><input type="hidden" name="backToWizard" value="{command/@backToWizard}"/></xsl:if>
					<xsl:apply-templates select="command"/>
				</form>
				<div class="status">
					<xsl:value-of select="status/@version"/><xsl:text> </xsl:text><xsl:value-of select="status/@dateTime"/>
				</div>
			</body>
		</html>
	</xsl:template>

	<!-- menu: Options and Help with their links; a link without an action is a heading of its sub items -->
	<xsl:template match="menu">
		<xsl:for-each select="item">
			<span class="menu">
				<span class="menuTitle"><xsl:value-of select="@label"/></span>
				<xsl:for-each select=".//items/item">
					<xsl:choose>
						<xsl:when test="@disabled='1' or string(action)=''"><span class="disabled"><xsl:value-of select="@label"/></span></xsl:when>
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

	<xsl:template match="p">
		<p>
			<xsl:if test="@warning='true'"><xsl:attribute name="class">warning</xsl:attribute></xsl:if>
			<xsl:value-of select="."/>
		</p>
	</xsl:template>

	<xsl:template match="pre"><pre><xsl:value-of select="."/><xsl:text> </xsl:text></pre></xsl:template>

	<xsl:template match="image"><p><img src="/images/{@name}" width="{@width}" height="{@height}" alt=""/></p></xsl:template>

	<!-- text with a placeholder (@replace) standing for @value -->
	<xsl:template match="emphasize">
		<p>
			<xsl:choose>
				<xsl:when test="contains(., @replace)">
					<xsl:value-of select="substring-before(., @replace)"/>
					<strong><xsl:value-of select="@value"/></strong>
					<xsl:value-of select="substring-after(., @replace)"/>
				</xsl:when>
				<xsl:otherwise><strong><xsl:value-of select="@value"/></strong><xsl:text> </xsl:text><xsl:value-of select="."/></xsl:otherwise>
			</xsl:choose>
		</p>
	</xsl:template>

	<xsl:template match="help/item">
		<div class="help">
			<h3><xsl:value-of select="@title"/></h3>
			<xsl:for-each select="entry">
				<xsl:if test="@title"><h4><xsl:value-of select="@title"/></h4></xsl:if>
				<p><xsl:value-of select="."/></p>
			</xsl:for-each>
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
				<xsl:if test="not(navigation/item[@name='_cancel'])">
					<input type="submit" name="_cancel" value="{/Page/text[@key='button.cancel.label']}" onclick="wwizButton=this"/>
				</xsl:if>
			</xsl:if>
			<xsl:text> </xsl:text>
		</div>
	</xsl:template>

	<xsl:template match="navigation/item">
		<input type="submit" id="{@name}" name="{@name}" value="{@label}" class="{@function}" onclick="wwizButton=this">
			<xsl:if test="@readonly='true'"><xsl:attribute name="disabled">disabled</xsl:attribute></xsl:if>
			<xsl:if test="@confirmationPrompt='confirmOverwriteIfFileExists'">
				<xsl:attribute name="onclick">wwizButton=this; return wwizConfirmOverwrite()</xsl:attribute>
			</xsl:if>
		</input>
	</xsl:template>

	<xsl:template match="about">
		<div class="about">
			<xsl:for-each select="section">
				<xsl:if test="@heading"><h3><xsl:value-of select="@heading"/></h3></xsl:if>
				<p><span class="label"><xsl:value-of select="@label"/>: </span><xsl:value-of select="."/></p>
			</xsl:for-each>
		</div>
	</xsl:template>

	<!-- a block of parameters: read only in summaries, a file browser, the licence, or form fields.
	     Blocks with modes are shown disabled until Edit is clicked; Save sends them (__saveButton). -->
	<xsl:template match="parameters">
		<xsl:variable name="viewMode" select="@modes='true' and not(@initialModeEdit='true') and not(/Page/errors)"/>
		<fieldset class="parameters">
			<xsl:if test="$viewMode"><xsl:attribute name="disabled">disabled</xsl:attribute></xsl:if>
			<xsl:if test="@label"><legend><xsl:value-of select="@label"/></legend></xsl:if>
			<xsl:choose>
				<xsl:when test="ancestor::command/@class='Summary'"><xsl:call-template name="summary"/></xsl:when>
				<xsl:when test="@class='Files'"><xsl:call-template name="fileBrowser"/></xsl:when>
				<xsl:otherwise>
					<xsl:if test="@class='License' and not(parameter)">
						<iframe class="license">
							<xsl:attribute name="src">/documentation/license.<xsl:choose><xsl:when test="/Page/@languageCode='de'">de</xsl:when><xsl:otherwise>en</xsl:otherwise></xsl:choose>.txt</xsl:attribute>
							<xsl:text> </xsl:text>
						</iframe>
					</xsl:if>
					<xsl:apply-templates select="parameter"/>
				</xsl:otherwise>
			</xsl:choose>
		</fieldset>
		<xsl:if test="@modes='true' and not(ancestor::command/@class='Summary')">
			<div class="modes">
				<input type="button" class="edit" value="{/Page/text[@key='button.edit.label']}" onclick="wwizEdit(this, true)">
					<xsl:if test="not($viewMode)"><xsl:attribute name="style">display: none</xsl:attribute></xsl:if>
				</input>
				<input type="submit" class="save" name="__saveButton" value="{/Page/text[@key='button.save.label']}" onclick="wwizButton=this">
					<xsl:if test="$viewMode"><xsl:attribute name="style">display: none</xsl:attribute></xsl:if>
				</input>
				<input type="button" class="cancel" value="{/Page/text[@key='button.cancel.label']}" onclick="wwizEdit(this, false)">
					<xsl:if test="$viewMode or @initialModeEdit='true' or /Page/errors"><xsl:attribute name="style">display: none</xsl:attribute></xsl:if>
				</input>
			</div>
		</xsl:if>
	</xsl:template>

	<xsl:template name="summary">
		<table class="summary">
			<xsl:for-each select="parameter">
				<tr>
					<td class="label"><xsl:value-of select="@label"/></td>
					<td>
						<xsl:choose>
							<xsl:when test="@valueLabel"><xsl:value-of select="@valueLabel"/></xsl:when>
							<xsl:when test="alternative[@name=current()/@value]"><xsl:value-of select="alternative[@name=current()/@value]/@label"/></xsl:when>
							<xsl:when test="@class='Password' and @empty='false'">********</xsl:when>
							<xsl:otherwise><xsl:value-of select="@value"/></xsl:otherwise>
						</xsl:choose>
						<xsl:text> </xsl:text>
					</td>
				</tr>
			</xsl:for-each>
		</table>
	</xsl:template>

	<xsl:template match="parameter">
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
				<!-- a visible choice (licence, device, plant, install mode, DHCP), each with its description and fields -->
				<xsl:when test="alternative and (@alternatives='visible' or @class='License')">
					<xsl:if test="@label"><div class="label"><xsl:value-of select="@label"/></div></xsl:if>
					<xsl:for-each select="alternative">
						<div class="alternative">
							<label>
								<input type="radio" name="{../@name}" value="{@name}">
									<xsl:if test="@name=../@value"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
									<xsl:if test="@enabled='false'"><xsl:attribute name="disabled">disabled</xsl:attribute></xsl:if>
									<!-- the licence: forward only once it is accepted -->
									<xsl:if test="../@class='License'"><xsl:attribute name="data-accept-value">1</xsl:attribute></xsl:if>
								</input>
								<xsl:value-of select="@label"/>
							</label>
							<xsl:if test="description"><div class="description"><xsl:value-of select="description"/></div></xsl:if>
							<xsl:apply-templates select="parameters"/>
						</div>
					</xsl:for-each>
				</xsl:when>
				<!-- a choice from a list (time zone, yes/no, user group, interval) -->
				<xsl:when test="alternative">
					<label class="label" for="{@name}"><xsl:value-of select="@label"/></label>
					<select id="{@name}" name="{@name}">
						<xsl:if test="@readonly='true'"><xsl:attribute name="disabled">disabled</xsl:attribute></xsl:if>
						<xsl:call-template name="enabledBy"/>
						<xsl:for-each select="alternative">
							<option value="{@name}">
								<xsl:if test="@name=../@value"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
								<xsl:value-of select="@label"/>
							</option>
						</xsl:for-each>
					</select>
				</xsl:when>
				<xsl:when test="@class='Boolean'">
					<input type="hidden" name="_{@name}" value="on"/>
					<label>
						<input type="checkbox" name="{@name}" value="true">
							<xsl:if test="@value='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
							<xsl:if test="@readonly='true'"><xsl:attribute name="disabled">disabled</xsl:attribute></xsl:if>
							<xsl:call-template name="enabledBy"/>
						</input>
						<xsl:value-of select="@label"/>
					</label>
				</xsl:when>
				<!-- a file to open: shown, chosen in the list above -->
				<xsl:when test="@class='File' and not(@name)">
					<span class="label"><xsl:value-of select="@label"/></span>
					<strong><xsl:value-of select="@value"/></strong>
				</xsl:when>
				<xsl:otherwise>
					<label class="label" for="{@name}"><xsl:value-of select="@label"/></label>
					<xsl:if test="@path"><span class="path"><xsl:value-of select="@path"/></span></xsl:if>
					<input id="{@name}" name="{@name}" value="{@value}">
						<xsl:attribute name="type">
							<xsl:choose>
								<xsl:when test="@class='Password'">password</xsl:when>
								<xsl:otherwise>text</xsl:otherwise>
							</xsl:choose>
						</xsl:attribute>
						<xsl:if test="@maxlen"><xsl:attribute name="maxlength"><xsl:value-of select="@maxlen"/></xsl:attribute></xsl:if>
						<xsl:if test="@readonly='true'"><xsl:attribute name="readonly">readonly</xsl:attribute></xsl:if>
						<xsl:if test="@required='true'"><xsl:attribute name="data-required">true</xsl:attribute></xsl:if>
						<xsl:if test="../@class='Ip4'"><xsl:attribute name="data-ip4">true</xsl:attribute></xsl:if>
						<xsl:if test="@webbox10Text='true'"><xsl:attribute name="data-webbox10">true</xsl:attribute></xsl:if>
						<xsl:if test="@class='Integer'">
							<xsl:attribute name="data-minimum"><xsl:value-of select="@minimum"/></xsl:attribute>
							<xsl:attribute name="data-maximum"><xsl:value-of select="@maximum"/></xsl:attribute>
						</xsl:if>
						<xsl:call-template name="enabledBy"/>
					</input>
					<xsl:if test="@class='File'">
						<input type="submit" name="browserFileName" value="{/Page/text[@key='button.save.label']}" onclick="wwizButton=this"/>
					</xsl:if>
					<xsl:if test="@confirmLabel">
						<br/>
						<label class="label"><xsl:value-of select="@confirmLabel"/></label>
						<input type="password" value="{@value}" data-confirm="{@name}">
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

	<!-- file browser: current folder, up, new folder, entries (a click posts browser.path), file name -->
	<xsl:template name="fileBrowser">
		<p class="currentDirectory">
			<xsl:value-of select="@currentDirectoryCaption"/><xsl:text> </xsl:text>
			<strong><xsl:value-of select="@currentDirectoryDisplayValue"/></strong>
		</p>
		<div class="fileCommands">
			<xsl:if test="@ascend!='false'">
				<input type="submit" name="{@ascend}" value=".." onclick="wwizButton=this"/>
			</xsl:if>
			<xsl:if test="@mkdir='true'">
				<input type="button" value="+" data-name="{@mkdirCommand}" data-param="{@mkdirParam}" data-prompt="{@mkdirPrompt}" onclick="wwizMkdir(this)"/>
			</xsl:if>
			<xsl:text> </xsl:text>
		</div>
		<ul class="files">
			<xsl:for-each select="parameter[@class='Files']/alternative">
				<li class="{@class}">
					<xsl:choose>
						<xsl:when test="@enabled='false'"><xsl:value-of select="@label"/></xsl:when>
						<xsl:otherwise>
							<button type="submit" name="{../@name}" value="{@name}" onclick="wwizButton=this"><xsl:value-of select="@label"/></button>
						</xsl:otherwise>
					</xsl:choose>
				</li>
			</xsl:for-each>
		</ul>
		<xsl:apply-templates select="parameter[@class='File']"/>
	</xsl:template>

</xsl:stylesheet>
