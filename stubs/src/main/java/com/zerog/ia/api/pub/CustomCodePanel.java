/*
 * Stand-in for the installer host's CustomCodePanel: the base of a panel that the installer shows
 * as one of its steps.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodePanel extends javax.swing.JPanel
{
   public abstract boolean setupUI(CustomCodePanelProxy customCodePanelProxy);

   public abstract boolean okToContinue();

   public abstract String getTitle();
}
