package Video;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Time.CL_Timer;

import Util.CL_AWT;
import Util.CL_Delete;
import Util.CL_Fcts;
import Util.CL_File;
import Util.CL_Filter;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import Xuggle.CL_TranscodeVideoAndAudio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Defines the dialog for video creation.
 * 
 * @see Video.CL_JPEGToMOV
 * @see Util.CL_Delete
 * @see Util.CL_File
 * @see Application.Model.CL_Translations
 * @see Util.CL_OptionSavePane
 * @see Util.CL_Filter
 * @see Util.CL_AWT
 * @see Util.CL_Path
 * @see Application.Model.CL_Parameters
 * @see Application.Controller.CL_Controller
 */
public class CL_VideoCreationDialog extends JDialog implements CL_Constants, ActionListener
{
   /**
    * Unique ID (Generate by Java automatically).
    */
	private static final long serialVersionUID = -6972162174265326230L;
	
	/**
	 * Reference to the controller.
	 */
	private CL_Controller m_controller = null;
	
	/**
	 * Reference to the current dialog.
	 */
	private CL_VideoCreationDialog m_this = null;
	
	/**
	 * Save button.
	 */
	private JButton m_btnSave = null;
	
	/**
	 * Cancel button.
	 */
	private JButton m_btnCancel = null;
	
	/**
	 * Browse button.
	 */
	private JButton m_btnBrowse = null;
	
	/**
	 * Rate text box.
	 */
	private JTextField m_txtRate = null;
	
	/**
	 * Video file name text box.
	 */
	private JTextField m_txtFileNameVideo = null;
	
	/**
	 * Temp picture directory.
	 */
	private File m_filDirectory = null;
	
	/**
	 * Sound check box.
	 * True, the sound is included, false otherwise.
	 */
	private JCheckBox m_chkSound = null;
	
	/**
	 * Fixed region option.
	 */
	private JRadioButton m_optRegionFixed = null;
	
	/**
	 * Selected region option.
	 */
	private JRadioButton m_optRegionSelection = null;
	
	/**
	 * Active window option.
	 */
	private JRadioButton m_optActiveWindow = null;
	
	/**
	 * Full window/screen option.
	 */
	private JRadioButton m_optFullWindowScreen = null;
	
	/**
	 * Width of the first image.
	 */
	private int m_iWidth = 0;
	
	/**
	 * Height of the first image.
	 */
	private int m_iHeight = 0;
	
	/**
	 * Displays the time during video capture.
	 */
	private CL_Timer m_time = null;
	
	/**
	 * Creates a VideoCreationDialog for video creation.
	 * 
	 * @param _controller reference to the controller.
	 */
	public CL_VideoCreationDialog(CL_Controller _controller)
	{
		// Parameters
	  setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle(CL_Translations.titleByID(35,CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		m_controller = _controller;
		m_this = this;	
		m_time = new CL_Timer();
		
		// Panel datas
		JPanel pnlDatas = new JPanel();
		pnlDatas.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 0;
		pnlDatas.add(CL_AWT.createLabel300(CL_Translations.translateByID(38,CL_Application.m_sLang)+" (0.05s-120s)"),c);
		c.gridx = 1;
		c.gridy = 0;
		pnlDatas.add(m_txtRate = CL_AWT.createDecimal40("0.00", "1,00"),c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth=1;
		pnlDatas.add(m_optFullWindowScreen = CL_AWT.createRadio300(CL_Translations.translateByID(13,CL_Application.m_sLang),true),c);
		c.gridx = 0;
		c.gridy = 2;
		pnlDatas.add(m_optActiveWindow = CL_AWT.createRadio300(CL_Translations.translateByID(12,CL_Application.m_sLang),false),c);
		c.gridx = 0;
		c.gridy = 3;
		pnlDatas.add(m_optRegionSelection = CL_AWT.createRadio300(CL_Translations.translateByID(11,CL_Application.m_sLang),false),c);
		c.gridx = 0;
		c.gridy = 4;
		pnlDatas.add(m_optRegionFixed = CL_AWT.createRadio300(CL_Translations.translateByID(92,CL_Application.m_sLang),false),c);
		
		// Grouping makes the four region options mutually exclusive; full window/screen is
		// selected by default.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(m_optRegionFixed); 
		buttonGroup.add(m_optRegionSelection);
		buttonGroup.add(m_optActiveWindow);
		buttonGroup.add(m_optFullWindowScreen);
		
		c.gridx = 0;
		c.gridy = 7;
		c.gridwidth=2;
		pnlDatas.add(m_chkSound = CL_AWT.createCheckBox400B(CL_Translations.translateByID(47,CL_Application.m_sLang)),c);
		c.gridx = 0;
		c.gridy = 8;
		c.gridwidth=2;
		pnlDatas.add(CL_AWT.createLabel400(CL_Translations.translateByID(39,CL_Application.m_sLang)),c);
		c.gridx = 0;
		c.gridy = 9;
		JPanel pnlBrowse = new JPanel();
		pnlBrowse.add(m_txtFileNameVideo = CL_AWT.createTextField300());
		pnlBrowse.add(m_btnBrowse = CL_AWT.createButton120(this,CL_Translations.translateByID(9,CL_Application.m_sLang)));
		pnlDatas.add(pnlBrowse,c);
		
		getContentPane().add(pnlDatas,BorderLayout.CENTER);
		
		// panel Button
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this,CL_Translations.translateByID(40,CL_Application.m_sLang)));
		pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this,CL_Translations.translateByID(32,CL_Application.m_sLang)));		
		getContentPane().add(pnlButtons,BorderLayout.SOUTH);
		
		// Restore parameters
		restoreParameters();
		
		// The dialog is packed before centering so the final size is used; it is built hidden and
		// shown later by its caller.
		pack();
    setResizable(false);
		setLocationRelativeTo(null);
		setVisible(false);
	}
	
	
	/**
	 * Display time.
	 */
	public void displayTime()
	{
		// The timer restarts at zero each time it is shown.
		m_time.reset();
	  m_time.setVisible(true);	  
	}
	
	/**
	 * Refresh timer.
	 */
	public void refreshTime()
	{
		m_time.refresh();
	}
	
	/**
	 * Increases the timer.
	 */
	public void inc()
	{
		m_time.inc();
	}
	
	/**
	 * Launch timer
	 */
	public void startTime()
	{
	  m_time.start();
	}
	
	/**
	 * Stop timer
	 */
	public void stopTime()
	{
		m_time.stop();
		m_time.setVisible(false);		
	}
	
	/** 
	 * Restores application parameters.
	 */
	public void restoreParameters()
	{
		// Boolean.parseBoolean returns false for null or any text other than "true", so a missing
		// ISSOUND setting leaves sound off.
		m_txtFileNameVideo.setText(CL_Parameters.get("DIRECTORY_CREATE_VIDEO"));
		m_chkSound.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISSOUND")));	
	}

	/** 
	 * Updates application parameters.
	 */
  public void updateParameters()
	{ 
  	CL_Parameters.set("DIRECTORY_CREATE_VIDEO",m_txtFileNameVideo.getText());
  	// Saved as "true" or "false" so that restoreParameters can read it back.
  	CL_Parameters.set("ISSOUND",""+m_chkSound.isSelected());
	}
	
  /**
   * Checks if the fields are good.
   * 
   * @return true, if the fields are good, false otherwise.
   */
	public boolean controlsOK()
	{
		// Each validation attempt restarts the capture timer from zero.
		m_time.reset();
		boolean ok=true;
		m_txtRate.setBackground(Color.WHITE);
			m_txtFileNameVideo.setBackground(Color.WHITE);
			
			// Rate field control
			if(m_txtRate.getText().equals(""))
			{
				m_txtRate.setBackground(Color.RED);	
				ok=false;
			}
			else
			{
				// Both bounds are inclusive: 0.05 and 120 pass. The comma is turned into a dot so
				// a decimal comma like the default "1,00" parses as 1.0.
				if(Float.parseFloat(m_txtRate.getText().replace(",", "."))>120)
				{
					m_txtRate.setBackground(Color.RED);
					ok=false;
				}
				if(Float.parseFloat(m_txtRate.getText().replace(",", "."))<0.05f)
				{
					m_txtRate.setBackground(Color.RED);
					ok=false;
				}
			}
				
			// File name field control
			if(m_txtFileNameVideo.getText().equals(""))
			{
				m_txtFileNameVideo.setBackground(Color.RED);			
				ok=false;
			}
			else
			{
				File fVideo = new File(m_txtFileNameVideo.getText()).getParentFile();
				
				// getParentFile returns null for a bare file name, so a name with no directory
				// skips the parent check.
				if(fVideo!=null && !fVideo.exists())
				{
					m_txtFileNameVideo.setBackground(Color.RED);			
					ok=false;
				}
				
				if(fVideo!=null)
				{
					fVideo=null;
				}
				
				File fExisting =  new File(m_txtFileNameVideo.getText());
				
				if(fExisting.exists())
				{
					int answer = CL_OptionPane.showConfirmDialog(m_this, 
		              CL_AWT.createLabel(CL_Translations.translateByID(44,CL_Application.m_sLang)+" ("+fExisting.getName()+")"), 
		              "ClicCapture", JOptionPane.YES_NO_OPTION);
		  		
					// Declining the overwrite, or closing the window, marks the field and leaves the
					// existing file and the temp directory untouched. Accepting deletes the file at
					// once, before the extension is checked in actionPerformed.
					if(answer != JOptionPane.YES_OPTION)
					{
						m_txtFileNameVideo.setBackground(Color.RED);			
						ok=false;
					}
					else
					{
						if(fExisting.exists())
						{
							fExisting.delete();
						}
						
						// Clean or create the directory that contains pictures
						m_filDirectory = new File(m_txtFileNameVideo.getText()+"_TEMP");	
						
						// The temp directory is prepared whenever a file name is given, even if
						// the rate check has already failed. Old images are removed so they do not
						// mix with the new capture.
						if(m_filDirectory.exists())
						{
							JDialog frame = new JDialog();	
							
							// The wait dialog is shown only when CL_Delete.existsAtLeast20 returns
							// true for ".jpg"; otherwise it is never made visible and the
							// isVisible check below skips disposing it.
							if(CL_Delete.existsAtLeast20(m_filDirectory.getPath(),".jpg"))
							{								
						  	frame.setTitle("ClicCapture");
								frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
							  frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByID(57,CL_Application.m_sLang)), BorderLayout.CENTER);
							  frame.setSize(300, 80);
							  frame.setResizable(false);
							  frame.setLocationRelativeTo(null);
							  frame.setAlwaysOnTop(true);
							  frame.setVisible(true);
							  // This runs on the event thread and the deletions below block it, so
							  // the label is painted immediately; a normal repaint would not
							  // happen until the method returned.
							  frame.update(frame.getGraphics());
							}
						  CL_Delete.deleteFilesWithExtension(m_filDirectory.getPath(),".bmp");
						  CL_Delete.deleteFilesWithExtension(m_filDirectory.getPath(),".jpg");
						  CL_Delete.deleteFilesWithExtension(m_filDirectory.getPath(),".gif");
						  CL_Delete.deleteFilesWithExtension(m_filDirectory.getPath(),".png");
							if(frame.isVisible())
							{
							  frame.dispose();
							}
							try{Thread.sleep(1000);}catch(Exception e){}
						}
						else
						{
							
							m_filDirectory.mkdir();
						}
					}
				}
				else
				{
					// Clean or create the directory that contains pictures
					m_filDirectory = new File(m_txtFileNameVideo.getText()+"_TEMP");		
					if(m_filDirectory.exists())
					{
						JDialog frame = new JDialog();	
						
						if(CL_Delete.existsAtLeast20(m_filDirectory.getPath(),".jpg"))
						{	
						  frame.setTitle("ClicCapture");
							frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
						  frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByID(57,CL_Application.m_sLang)), BorderLayout.CENTER);
						  frame.setSize(300, 80);
						  frame.setResizable(false);
						  frame.setLocationRelativeTo(null);
						  frame.setAlwaysOnTop(true);
						  frame.setVisible(true);
						  frame.update(frame.getGraphics());
						}
						CL_Delete.deleteFilesWithExtension(m_filDirectory.getPath(),".bmp");
						CL_Delete.deleteFilesWithExtension(m_filDirectory.getPath(),".jpg");
						CL_Delete.deleteFilesWithExtension(m_filDirectory.getPath(),".gif");
						CL_Delete.deleteFilesWithExtension(m_filDirectory.getPath(),".png");
						
						if(frame.isVisible())
						{
							frame.dispose();
						}	
						try{Thread.sleep(1000);}catch(Exception e){}
					}
					else
					{
						
						m_filDirectory.mkdir();	
					}
				}
			}
		
		return ok;
	}	
	

	/**
	 * Creates an .html file to contain the SWF generated.
	 * @param _s video name.
	 * @param _w image width.
	 * @param _h image height.
	 */
	public void createHTML(String _s, int _w, int _h)
	{
		// The last four characters are dropped, which assumes a dot plus a three-letter extension,
		// e.g. "clip.swf" becomes "clip.html".
		File file = new File(_s.substring(0,_s.length()-4)+".html");
		if(file.exists()){CL_Delete.delete(file);}
		
		OutputStreamWriter osw = null;
    FileOutputStream fos = null;
		
		try
		{
			file.createNewFile();      
      fos = new FileOutputStream(file);
      
      osw = new OutputStreamWriter(fos, "UTF-8");
			
      osw.write("<html>");
			osw.write("<head>");
		  osw.write("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
		  osw.write("<title>"+file.getName()+"</title>");
		  osw.write("</head>");
				
			osw.write("<body>");
			// A Flash movie plays in an embed tag, not an image tag. The source is the bare file name,
			// so the page works only beside the SWF, which the shared base path ensures.
			osw.write("<embed src='"+new File(_s).getName()+"' width='"+_w+"' height='"+_h+"' type='application/x-shockwave-flash' />");
		  osw.write("</body>");
		  osw.write("</html>");
		}
		catch (IOException e) 
		{
				e.printStackTrace();
		}
		finally
		{
			// The writer is closed first so its buffered characters are flushed into the file
			// stream before that stream is closed.
			if(osw!=null){try{osw.close();}catch(Exception e){}}osw=null;
			if(fos!=null){try{fos.close();}catch(Exception e){}}fos=null;
		}	
	}	
	

  /**
	 * Action performed for buttons.
	 */
	public void actionPerformed(ActionEvent e)	
	{     
		if (e.getSource() == m_btnBrowse)
		{
			ArrayList<CL_Filter> alFilters = new ArrayList<CL_Filter>();                
      alFilters.add(new CL_Filter("3gp", "3GP - Audio Video 3GP (JPG)"));
		  alFilters.add(new CL_Filter("avi", "AVI - Audio Video Interleave (JPG)"));
		  alFilters.add(new CL_Filter("flv", "FLV - Audio Video FLV (JPG)"));      
      alFilters.add(new CL_Filter("mpg", "MPG - Audio Video MPEG (JPG)"));
			alFilters.add(new CL_Filter("mp4", "MP4 - Audio Video MPEG-4 Layer (JPG)"));
      alFilters.add(new CL_Filter("mkv", "MKV - Audio Video MKV (JPG)"));
			alFilters.add(new CL_Filter("mov", "MOV - QuickTime Movie (JPG)"));
			alFilters.add(new CL_Filter("swf", "SWF - Macromedia Flash (JPG/GIF/PNG)"));
      alFilters.add(new CL_Filter("wmv", "WMV - Windows Media Video (JPG)"));  
  	
      File file = CL_OptionSavePane.showSaveDialogFileWithFilters(m_this,new JFileChooser(),alFilters,
      		                                                   CL_Translations.translateByID(39,CL_Application.m_sLang), 
      		                                                   CL_Translations.translateByID(24,CL_Application.m_sLang),
      		                                                   new File(CL_Parameters.get("DIRECTORY_CREATE_VIDEO")));
      if(file!=null)
      {
      	m_txtFileNameVideo.setText(file.getPath());
      	// The chosen path is stored at once, so the next browse dialog opens in the same
      	// directory.
      	updateParameters();
      }
    }
		else if (e.getSource() == m_btnSave)
		{
			if(controlsOK())
			{
				// Clean directory
				CL_Delete.deleteFilesWithExtension(PATH_TEMP,".bmp");
				CL_Delete.deleteFilesWithExtension(PATH_TEMP,".jpg");
				CL_Delete.deleteFilesWithExtension(PATH_TEMP,".gif");
				CL_Delete.deleteFilesWithExtension(PATH_TEMP,".png");
				CL_Delete.deleteFilesWithExtension(PATH_TEMP,".mov");
				CL_Delete.deleteFilesWithExtension(PATH_TEMP,".wav");
				
				// The extension is checked only after controlsOK, which may already have deleted
				// an existing file and prepared the temp directory. This list must stay in step
				// with the browse filters and with the branches in createVideoSuite.
				if(m_txtFileNameVideo.getText().toLowerCase().endsWith(".mov") || 
					 m_txtFileNameVideo.getText().toLowerCase().endsWith(".3gp") || 
					 m_txtFileNameVideo.getText().toLowerCase().endsWith(".avi") ||
					 m_txtFileNameVideo.getText().toLowerCase().endsWith(".flv") ||
					 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mp4") ||
					 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mkv") ||
					 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mpg") ||
					 m_txtFileNameVideo.getText().toLowerCase().endsWith(".wmv") ||
					 m_txtFileNameVideo.getText().toLowerCase().endsWith(".swf"))
				{
					setVisible(false);
					try{Thread.sleep(1000);}catch(Exception e1){}
					// Exactly one of the four region flags is true, because the options share one
					// ButtonGroup.
					m_controller.startVideo(m_filDirectory.getPath(),
					                        Float.parseFloat(m_txtRate.getText().replace(",",".")),
					                        m_optFullWindowScreen.isSelected(),
							                    m_optActiveWindow.isSelected(),
							                    m_optRegionSelection.isSelected(),
                                  m_optRegionFixed.isSelected(),
                                  m_chkSound.isSelected());
				}
				else
				{
					m_txtFileNameVideo.setBackground(Color.RED);
				}
			}
		}
		else if (e.getSource() == m_btnCancel)
		{
			setVisible(false);
		}
	}
	
	
	/**
	 * Create video thanks to pictures that are in the temp picture directory.
	 */
	public void createVideoSuite()
	{
		try{Thread.sleep(2000);}catch(Exception e){}		
		Vector<String> inputFiles = new Vector<String>();
		JDialog frame = new JDialog();		
		if(m_txtFileNameVideo.getText().toLowerCase().endsWith(".mov") || 
			 m_txtFileNameVideo.getText().toLowerCase().endsWith(".3gp") || 
			 m_txtFileNameVideo.getText().toLowerCase().endsWith(".avi") || 
			 m_txtFileNameVideo.getText().toLowerCase().endsWith(".flv") || 
			 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mp4") || 
			 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mpg") ||
			 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mkv") ||
			 m_txtFileNameVideo.getText().toLowerCase().endsWith(".wmv"))
	  {
	  	// Load all the pictures from the directory
	  	File[] fFiles = m_filDirectory.listFiles();		  
			// Only names ending in lower-case ".jpg" are used, sorted by name so the frames keep
			// the capture order. A missing directory gives null and so leads to the empty-list
			// message below.
			if(fFiles!=null){Arrays.sort(fFiles);for(int i=0;i<fFiles.length;i++){if(fFiles[i].getName().endsWith(".jpg")){inputFiles.addElement(fFiles[i].getPath());}}}
				
	  	// With no images the controller is reset and the method returns before any dialog or file
	  	// work.
	  	if(inputFiles.size()==0)
		  {
	  		CL_OptionPane.showMessageDialog(null,
		             CL_AWT.createLabel(CL_Translations.translateByID(43,CL_Application.m_sLang)+"(JPG)"), "ClicCapture", JOptionPane.ERROR_MESSAGE);
	  		m_controller.resetCreateVideoSuite();
	  		return;
		  }
	  	
	    // The frame rate is the image count divided by the elapsed capture seconds, e.g. 150
	    // images over 30000 ms gives 5 fps. The division is in float, so a timer value of 0 gives
	    // an infinite rate instead of an exception.
	    float frameRate = inputFiles.size()/(m_time.getValue()/1000.f);
	  	
			String outputURL=null;
			// Sound and the non-MOV formats are first written to temp.mov in the temp folder and
			// then merged or transcoded. Only a silent .mov goes straight to the chosen file.
			if(m_chkSound.isSelected())
		  {
				outputURL=PATH_TEMP+"/temp.mov";
		  }
			else
			{
				if(m_txtFileNameVideo.getText().toLowerCase().endsWith(".3gp") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".avi") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".flv") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mp4") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mpg") ||
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mkv") ||
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".wmv"))
				{
					outputURL=PATH_TEMP+"/temp.mov";
				}
				else
				{
					outputURL=m_txtFileNameVideo.getText();
				}
			}
			
    	frame.setTitle("ClicCapture");
			frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
				
			// "1/2" marks that a transcoding step follows; a .mov target finishes in this one
			// step.
			if(m_txtFileNameVideo.getText().toLowerCase().endsWith(".3gp") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".avi") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".flv") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mp4") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mpg") ||
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mkv") ||
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".wmv"))
			{
				frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByID(48,CL_Application.m_sLang)+"... 1/2"), BorderLayout.CENTER);
			}
			else
			{
				frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByID(48,CL_Application.m_sLang)+"... 1/1"), BorderLayout.CENTER);
			}		    
			frame.setSize(300, 80);
			frame.setResizable(false);
			frame.setLocationRelativeTo(null);
			frame.setAlwaysOnTop(true);
		  frame.setVisible(true);
		  frame.update(frame.getGraphics());
          
      // Get the size of the first image (generally not very different for all other images)
		  int width=-1;
		  int height=-1;      
		  // Only the first image is measured. When ImageIO cannot decode it the sizes stay -1 and the
		  // encoding below ends in the error message.
		  FileInputStream fis = null;
		  try
		  {
		  	fis = new FileInputStream(new File(inputFiles.elementAt(0)));
		  	BufferedImage bi = ImageIO.read(fis);
		  	if(bi!=null){width = bi.getWidth();}
		  	if(bi!=null){height = bi.getHeight();}
		  	bi=null;
		  }
		  catch(IOException ioe){}
		  finally
		  {
		    if(fis!=null){try{fis.close();}catch(Exception e){}}
		  }
		  // Width and height of the video (rounded down to multiples of 10)
		  m_iWidth = width-(width%10);
		  m_iHeight = height-(height%10);
				  
		  // Create the video	  
		  CL_JPEGToMOV imageToMovie = new CL_JPEGToMOV();			
		  if(imageToMovie.doIt(width, height, frameRate, inputFiles, outputURL))
		  {
			  try{Thread.sleep(3000);}catch(Exception e){}
		  	
		  	if(m_chkSound.isSelected())
			  {
		  		try{Thread.sleep(1000);}catch(Exception e){}
		  		CL_MergeMOVAndWAV merge=null;	
		  		
		  		if(m_txtFileNameVideo.getText().toLowerCase().endsWith(".3gp") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".avi") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".flv") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mp4") || 
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mpg") ||
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mkv") ||
						 m_txtFileNameVideo.getText().toLowerCase().endsWith(".wmv"))
				  {
		  		    // For the formats that are transcoded later, the merge goes to temp2.mov; for
		  		    // .mov it writes the final file directly.
		  		    merge = new CL_MergeMOVAndWAV(PATH_TEMP+"/temp.mov", 
						                           PATH_TEMP+"/temp.wav", 
					                             PATH_TEMP+"/temp2.mov");
				  }
		  		else
		  		{
		  			merge = new CL_MergeMOVAndWAV(PATH_TEMP+"/temp.mov", 
                                        PATH_TEMP+"/temp.wav", 
                                        m_txtFileNameVideo.getText());
		  		}
		  		
		  		if(merge.doMerge())
		  		{
		  			try{Thread.sleep(3000);}catch(Exception e){}
		  			updateParameters();  
		  			                               
		  			if(m_txtFileNameVideo.getText().toLowerCase().endsWith(".3gp") || 
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".avi") || 
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".flv") || 
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mp4") || 
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mpg") ||
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mkv") ||
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".wmv"))
					  {
		  				// Copies of the merged video and the audio are kept in the _TEMP directory
		  				// as _video.mov and _audio.wav.
		  				CL_File.copy(new File(PATH_TEMP+"/temp2.mov"), new File(m_filDirectory.getPath()+"/_video.mov"));
		  				CL_File.copy(new File(PATH_TEMP+"/temp.wav"), new File(m_filDirectory.getPath()+"/_audio.wav"));
			 	        
		  			  frame.dispose();
		  			  // No completion message is shown here for transcoded formats, unlike the
		  			  // .mov branch.
		  			  new CL_TranscodeVideoAndAudio(PATH_TEMP+"/temp2.mov", m_txtFileNameVideo.getText()).start();
					  }
		  			else
		  			{
		  			  CL_File.copy(new File(PATH_TEMP+"/temp.mov"), new File(m_filDirectory.getPath()+"/_video.mov"));
		  			  CL_File.copy(new File(PATH_TEMP+"/temp.wav"), new File(m_filDirectory.getPath()+"/_audio.wav"));
			 	        
		  			  frame.dispose();
				      CL_OptionPane.showMessageDialog(null,
                     CL_AWT.createLabel(CL_Translations.translateByID(41,CL_Application.m_sLang)), "ClicCapture", JOptionPane.INFORMATION_MESSAGE);
		  			}    
		  		} 
		  		else
		  		{
		  			updateParameters();	  			 
		  			frame.dispose();
		  			CL_OptionPane.showMessageDialog(null,
		             CL_AWT.createLabel(CL_Translations.translateByID(49,CL_Application.m_sLang)), "ClicCapture", JOptionPane.ERROR_MESSAGE);
		  		} 
		  		merge=null;
			  }
			  else
			  {
				  updateParameters();
				  if(m_txtFileNameVideo.getText().toLowerCase().endsWith(".3gp") || 
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".avi") || 
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".flv") || 
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mp4") || 
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mpg") ||
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".mkv") ||
							 m_txtFileNameVideo.getText().toLowerCase().endsWith(".wmv"))
			  	{
					CL_File.copy(new File(PATH_TEMP+"/temp.mov"), new File(m_filDirectory.getPath()+"/_video.mov"));
	 	        
					frame.dispose();
					new CL_TranscodeVideoAndAudio(PATH_TEMP+"/temp.mov", m_txtFileNameVideo.getText()).start();
			  	}
				  else
				  {
					  frame.dispose();
					  CL_OptionPane.showMessageDialog(null,
					    CL_AWT.createLabel(CL_Translations.translateByID(41,CL_Application.m_sLang)), "ClicCapture", JOptionPane.INFORMATION_MESSAGE);
				  }
			  }
		  } 
		  else
		  {
			  frame.dispose();
			  CL_OptionPane.showMessageDialog(null,
			    CL_AWT.createLabel(CL_Translations.translateByID(49,CL_Application.m_sLang)), "ClicCapture", JOptionPane.ERROR_MESSAGE);
		  } 
	  }
	  else if(m_txtFileNameVideo.getText().toLowerCase().endsWith(".swf"))
	  {		  	
	  	// Load all the pictures from the directory
	  	File[] fFiles = m_filDirectory.listFiles();		  
			if(fFiles!=null){Arrays.sort(fFiles);for(int i=0;i<fFiles.length;i++){if(fFiles[i].getName().endsWith(".jpg")){inputFiles.addElement(fFiles[i].getPath());}}}
				
	  	if(inputFiles.size()==0)
		  {
	  		CL_OptionPane.showMessageDialog(null,
		             CL_AWT.createLabel(CL_Translations.translateByID(43,CL_Application.m_sLang)+"(JPG)"), "ClicCapture", JOptionPane.ERROR_MESSAGE);
	  		m_controller.resetCreateVideoSuite();
	  		return;
		  }
	  	
	    float frameRate = inputFiles.size()/(m_time.getValue()/1000.f);
	    
		  if(m_chkSound.isSelected())
		  {
		  	try{Thread.sleep(2000);}catch(Exception e){}
			  // With sound, the rate is recomputed from the WAV length so the images span the
			  // audio, e.g. 300 images over a 60 s WAV gives 5 fps.
			  frameRate = (float)(inputFiles.size()/calcWAVDuration(new File(PATH_TEMP+"/temp.wav")));
		  }
		  
		  setVisible(false);
		  
		  // Create dialogue box and AWT graphics context
    	frame.setTitle("ClicCapture");
			frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
			frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByID(48,CL_Application.m_sLang)), BorderLayout.CENTER);
			frame.setSize(300, 80);
			frame.setResizable(false);
			frame.setLocationRelativeTo(null);
			frame.setAlwaysOnTop(true);
		  frame.setVisible(true);
		  frame.update(frame.getGraphics());
          
      // Get the size of the first image (generally not very different for all other images)
		  int width=-1;
		  int height=-1;      
		  FileInputStream fis = null;
		  try
		  {
		  	fis = new FileInputStream(new File(inputFiles.elementAt(0)));
		  	BufferedImage bi = ImageIO.read(fis);
		  	if(bi!=null){width = bi.getWidth();}
		  	if(bi!=null){height = bi.getHeight();}
		  	bi=null;
		  }
		  catch(IOException ioe){}
		  finally
		  {
		    if(fis!=null){try{fis.close();}catch(Exception e){}}
		  }
		  // Width and height of the video (rounded down to multiples of 10)
		  m_iWidth = width-(width%10);
		  m_iHeight = height-(height%10);
				  
		  // Create the SWF file
		  CL_SWF swf = new CL_SWF();					  
      try
			{  
      	// Each failed step throws so that all failures share the error message in the catch block.
      	if(!swf.addFirstImage(inputFiles.get(0), frameRate)){throw new Exception();}
        if(m_chkSound.isSelected())
      	{
        	if(!swf.addSound(PATH_TEMP+"/temp.wav")){throw new Exception();}
      	}
 		
      	for(int i=1;i<inputFiles.size();i++)
      	{	
      		if(!swf.addImage(inputFiles.get(i), i+1)){throw new Exception();}
      	}
 			
        swf.encode(m_txtFileNameVideo.getText());
      	swf.close();
      	
      	// The page uses the rounded sizes and the same base name as the SWF.
      	createHTML(m_txtFileNameVideo.getText(), m_iWidth, m_iHeight);
      	
      	if(m_chkSound.isSelected())
        {
					CL_File.copy(new File(PATH_TEMP+"/temp.wav"), new File(m_filDirectory.getPath()+"/_audio.wav"));
			  }
      	frame.dispose();
      	updateParameters();
 			  CL_OptionPane.showMessageDialog(null,
           CL_AWT.createLabel(CL_Translations.translateByID(41,CL_Application.m_sLang)+" ("+lTos(m_time.getValue())+"/"+inputFiles.size()+"/"+CL_Fcts.maxDigits(""+(1/frameRate),3)+")"), "ClicCapture", JOptionPane.INFORMATION_MESSAGE);
      }
			catch(Exception e)
			{
				e.printStackTrace();
				frame.dispose();
				CL_OptionPane.showMessageDialog(null,
		             CL_AWT.createLabel(CL_Translations.translateByID(49,CL_Application.m_sLang)), "ClicCapture", JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				if(swf!=null){swf.close();}
			}	  	
	  }
	  // This reset is reached after both the success and the failure branches, and also when the
	  // extension matches neither branch; the empty-image paths reset and return earlier.
	  m_controller.resetCreateVideoSuite();
	}
	
	/**
	 * Checks if we are in the full screen window mode.
	 * 
	 * @return true, if we are in the full screen window mode, false otherwise.
	 */
	public boolean isFullWindowScreen()
	{
		return m_optFullWindowScreen.isSelected();
	}
	
	/**
	 * Checks if we are in the active windows mode.
	 * 
	 * @return true, if we are in the active windows mode, false otherwise.
	 */
	public boolean isActiveWindowScreen()
	{
		return m_optActiveWindow.isSelected();
	}
	
	/**
	 * Checks if we are in the selection mode.
	 * 
	 * @return true, if we are in the selection mode, false otherwise.
	 */
	public boolean isRegionSelectionScreen()
	{
		return m_optRegionSelection.isSelected();
	}
	
	/**
	 * Checks if we are in the fixed region mode.
	 * 
	 * @return true, if we are in the fixed region mode, false otherwise.
	 */
	public boolean isRegionFixedScreen()
	{
		return m_optRegionFixed.isSelected();
	}
	
	/**
	 * Calculates the time of the WAV file.
	 * 
	 * @param _file WAV file.
	 * @return the time of the WAV file.
	 */
	private double calcWAVDuration(File _file)
	{
		AudioInputStream stream = null;
		AudioFormat format = null;
		
		try
		{
			// Only the format is needed here; the stream is closed straight after in the finally
			// block.
			stream = AudioSystem.getAudioInputStream(_file);
			format = stream.getFormat();        
		}
		catch(Exception e){}
		finally
		{
			if(stream!=null){try{stream.close();}catch(Exception e){}}
		}
		// A missing or unreadable WAV has no length: the infinite frame rate then fails the SWF.
		if(format==null){return 0;}
		
		// The duration is file bytes divided by bytes per second. For example, 44100 Hz, 16 bits
		// and 2 channels is 176400 bytes per second, so a 1764000-byte file gives 10 s. The header
		// bytes are counted too, so the result runs slightly long.
		return (_file.length()/format.getSampleRate()/(format.getSampleSizeInBits()/8.0)/format.getChannels());
	}
	
	
	/** 
	 * Converts a duration in milliseconds to a time string.
	 * 
	 * @param _l duration in milliseconds.
	 * @return  duration in the format HH:mm:ss.
	 */
	private String lTos(long _l)
	{
		// For example, 3725000 ms gives h=1, m=2, s=5, i.e. "01:02:05". Hours are not capped at
		// 24.
		long h = _l/1000/60/60;
		long m = _l/1000/60-h*60;
		long s = _l/1000-m*60-h*60*60;
		return addZero(h)+":"+addZero(m)+":"+addZero(s);  
	}
	
	/**
	 * Add a 0.
	 * 
	 * @param _l value to format.
	 * @return [0,_l].
	 */
	private String addZero(long _l)
	{
		// Values below 10 get a leading zero, e.g. 5 becomes "05"; 10 and above are returned
		// unchanged.
		if(_l<10){return "0"+_l;}
		return ""+_l;
	}
}
