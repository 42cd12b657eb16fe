/*
 * Stand-in for the installer host's InstallerProxy: the installer's variables, as an action sees
 * them. "$NAME$" and "NAME" name one variable.
 */
package com.zerog.ia.api.pub;

import java.util.Map;
import java.util.TreeMap;

public class InstallerProxy
{
   private Map variables = new TreeMap();

   /**
    * Thrown by abortInstallation. An Error, so that an action's catch (Exception) lets it through.
    */
   public static class Aborted extends Error
   {
      public final int code;

      Aborted(int code)
      {
         super("Installation aborted with code " + code);
         this.code = code;
      }
   }

   public Object getVariable(String name)
   {
      return variables.get(plainName(name));
   }

   public void setVariable(String name, Object value)
   {
      variables.put(plainName(name), value);
   }

   /**
    * Returns all variables by name, in name order.
    */
   public Map getVariables()
   {
      return variables;
   }

   public void abortInstallation(int code)
   {
      throw new Aborted(code);
   }

   private static String plainName(String name)
   {
      return name.length() > 1 && name.startsWith("$") && name.endsWith("$") ? name.substring(1, name.length() - 1) : name;
   }
}
