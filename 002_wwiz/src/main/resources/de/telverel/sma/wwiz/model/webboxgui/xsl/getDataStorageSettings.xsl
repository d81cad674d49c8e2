<?xml version="1.0" encoding="UTF-8"?>
<!-- The device's settings page, group 'data storage' (__selectedCategory=c).
     Output: key=value lines for WebboxGuiXslInterpreter (java.util.Properties): page, requestFulfilled,
     reason (the id of the page's error paragraph) and, after a bare cfg line, one cfg&lt;name&gt; line per setting. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:h="http://www.w3.org/1999/xhtml">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/">
    <xsl:text>page=</xsl:text>
    <xsl:value-of select="boolean(h:html)"/>
    <xsl:text>&#10;requestFulfilled=</xsl:text>
    <xsl:value-of select="boolean(//h:form[@id='parameters']) and not(//h:*[@class='error'])"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="(//h:*[@class='error'])[1]">reason=<xsl:value-of select="@id"/><xsl:text>&#10;</xsl:text></xsl:for-each>
    <xsl:text>cfg=&#10;</xsl:text>
    <xsl:apply-templates select="//h:form[@id='parameters']//h:*[@name]"/>
  </xsl:template>

  <!-- one line per field: cfg<wizard name>=<the field's value> -->
  <xsl:template match="h:*[@name='68008C4680']">cfgUseLogFormatCsv=<xsl:call-template name="value"/></xsl:template>
  <xsl:template match="h:*[@name='68008C4780']">cfgUseLogFormatXml=<xsl:call-template name="value"/></xsl:template>

  <xsl:template match="*"/>

  <!-- the value of an input, or of a select's selected option; backslashes escaped for Properties -->
  <xsl:template name="value">
    <xsl:call-template name="escape">
      <xsl:with-param name="s" select="string(@value | h:option[@selected]/@value)"/>
    </xsl:call-template>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>

  <xsl:template name="escape">
    <xsl:param name="s"/>
    <xsl:choose>
      <xsl:when test="contains($s, '\')">
        <xsl:value-of select="substring-before($s, '\')"/>
        <xsl:text>\\</xsl:text>
        <xsl:call-template name="escape">
          <xsl:with-param name="s" select="substring-after($s, '\')"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="$s"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
