/*
 * Stand-in for the installer host's ZGStandardDialog: a message with one button. Shown modal, it
 * stays until the button is pressed.
 */
package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ZGStandardDialog extends Dialog
{
   private Button button = new Button("OK");
   private int lastButtonPressed = 0;

   public ZGStandardDialog(String title, String message)
   {
      this(null, title, message);
   }

   public ZGStandardDialog(Frame owner, String title, String message)
   {
      super(owner, title);
      add(new Label(message), BorderLayout.CENTER);
      Panel buttons = new Panel();
      buttons.add(button);
      add(buttons, BorderLayout.SOUTH);
      button.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            lastButtonPressed = 1;
            setVisible(false);
         }
      });
      pack();
      setLocationRelativeTo(owner);
   }

   /**
    * Labels the button; an empty label keeps "OK".
    */
   public void setDefaultButtonLabel(String label)
   {
      if (label.length() > 0)
         button.setLabel(label);
   }

   /**
    * Returns 1 once the button has been pressed, else 0.
    */
   public int getLastButtonPressed()
   {
      return lastButtonPressed;
   }
}
