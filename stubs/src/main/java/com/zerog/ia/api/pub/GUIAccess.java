/*
 * Stand-in for the installer host's GUIAccess: the installer's window, as a panel sees it.
 */
package com.zerog.ia.api.pub;

import java.awt.Frame;

public interface GUIAccess
{
   Frame getFrame();

   void setNextButtonEnabled(boolean enabled);
}
