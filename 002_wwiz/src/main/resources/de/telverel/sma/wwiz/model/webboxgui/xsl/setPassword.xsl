<?xml version="1.0" encoding="UTF-8"?>
<!-- The device's answer to the form post of the passwords: the settings page again, or an error.
     Output: key=value lines for WebboxGuiXslInterpreter (java.util.Properties): page, requestFulfilled,
     reason (the id of the page's error paragraph). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:h="http://www.w3.org/1999/xhtml">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/">
    <xsl:text>page=</xsl:text>
    <xsl:value-of select="boolean(h:html)"/>
    <xsl:text>&#10;requestFulfilled=</xsl:text>
    <xsl:value-of select="boolean(//h:form[@id='parameters']) and not(//h:*[@class='error'])"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="(//h:*[@class='error'])[1]">reason=<xsl:value-of select="@id"/><xsl:text>&#10;</xsl:text></xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
