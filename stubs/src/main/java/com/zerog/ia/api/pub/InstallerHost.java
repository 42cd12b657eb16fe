/*
 * Stand-in for the installer host: loads one registration action or panel and runs it the way the
 * installer does. Usage: InstallerHost <class> [NAME=value ...]. An action is installed and the
 * variables are printed after it; an abort prints its code and exits with it. A panel is shown in a
 * window with a Next button that the panel enables through GUIAccess; Next, once the panel is ready
 * to continue, prints the variables and exits 0.
 */
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class InstallerHost implements GUIAccess
{
   private JFrame frame = new JFrame();
   private JButton next = new JButton("Next");

   public static void main(final String[] args) throws Exception
   {
      Object loaded = Class.forName(args[0]).newInstance();
      if (loaded instanceof CustomCodePanel)
      {
         final CustomCodePanel panel = (CustomCodePanel) loaded;
         EventQueue.invokeLater(new Runnable()
         {
            public void run()
            {
               new InstallerHost().show(panel, args);
            }
         });
         return;
      }

      InstallerProxy proxy = new InstallerProxy();
      setVariables(proxy, args);
      try
      {
         ((CustomCodeAction) loaded).install(proxy);
      }
      catch (InstallerProxy.Aborted aborted)
      {
         System.out.println(aborted.getMessage());
         System.exit(aborted.code);
      }
      printVariables(proxy);
      System.exit(0);
   }

   public Frame getFrame()
   {
      return frame;
   }

   public void setNextButtonEnabled(boolean enabled)
   {
      next.setEnabled(enabled);
   }

   private void show(final CustomCodePanel panel, String[] args)
   {
      final CustomCodePanelProxy proxy = new CustomCodePanelProxy(this);
      setVariables(proxy, args);
      next.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (panel.okToContinue())
            {
               printVariables(proxy);
               System.exit(0);
            }
         }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(next);
      frame.add(panel, BorderLayout.CENTER);
      frame.add(buttons, BorderLayout.SOUTH);
      frame.setTitle(panel.getTitle());
      // The installer's window has a font before any panel is set up; panels take theirs from it.
      frame.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      panel.setupUI(proxy);
      frame.setSize(600, 520);
      frame.setVisible(true);
   }

   private static void setVariables(InstallerProxy proxy, String[] args)
   {
      for (int i = 1; i < args.length; i++)
      {
         int equals = args[i].indexOf('=');
         proxy.setVariable(args[i].substring(0, equals), args[i].substring(equals + 1));
      }
   }

   private static void printVariables(InstallerProxy proxy)
   {
      for (Iterator entries = proxy.getVariables().entrySet().iterator(); entries.hasNext();)
      {
         Map.Entry entry = (Map.Entry) entries.next();
         System.out.println(entry.getKey() + "=" + entry.getValue());
      }
   }
}
