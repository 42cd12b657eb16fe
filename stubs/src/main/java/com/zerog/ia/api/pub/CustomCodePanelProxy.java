/*
 * Stand-in for the installer host's CustomCodePanelProxy: the installer's variables and services, as
 * a panel sees them. The variables are kept as the InstallerProxy stand-in keeps them.
 */
package com.zerog.ia.api.pub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomCodePanelProxy extends InstallerProxy
{
   private GUIAccess gui;

   public CustomCodePanelProxy(GUIAccess gui)
   {
      this.gui = gui;
   }

   /**
    * Returns the text with each $NAME$ of a set variable replaced by its value.
    */
   public String substitute(String text)
   {
      Matcher reference = Pattern.compile("\\$([^$]+)\\$").matcher(text);
      StringBuffer result = new StringBuffer();
      while (reference.find())
      {
         Object value = getVariable(reference.group(1));
         reference.appendReplacement(result, Matcher.quoteReplacement(value == null ? reference.group() : value.toString()));
      }
      reference.appendTail(result);
      return result.toString();
   }

   /**
    * Returns the host's service of the given type; the host offers GUIAccess alone.
    */
   public Object getService(Class type)
   {
      return type == GUIAccess.class ? gui : null;
   }
}
