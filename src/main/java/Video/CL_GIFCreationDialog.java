/*
 * Builds a dialog that turns a folder of BMP, JPG, GIF and PNG images into one animated GIF plus
 * an HTML page that shows it. The constructor lays out fields for frame delay, repeat count,
 * source folder and target file, fills them from CL_Parameters, and leaves the dialog hidden.
 * Choosing a folder runs analyze, which counts the images and shows the size of one of them. Save
 * runs controlsOK, lists and sorts the folder again, checks that each image matches the first
 * one's size, feeds the frames to CL_AnimatedGifEncoder and then writes the page with createHTML.
 * The width and height fields are shared state: Save writes the first image's size into them and
 * reads it back both for the size check and for the page's img tag.
 */
package Video;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Delete;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Listens to its own four buttons; each button is created with this as its listener, so
 * actionPerformed tells them apart by event source.
 */
public class CL_GIFCreationDialog extends JDialog implements CL_Constants, ActionListener, Serializable {

	private static final long serialVersionUID = -6972162174265326230L;
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;
	private JButton m_btnBrowseDirectoryImages = null;
	private JButton m_btnBrowseFileGifs = null;
	/**
	 * Disabled and showing "???" until a folder is analyzed or Save runs; then width and height
	 * hold the first image's size as decimal text, which Save parses back.
	 */
	private JTextField m_txtWidth = null;
	private JTextField m_txtHeight = null;
	private JTextField m_txtRate = null;
	private JTextField m_txtRepeat = null;
	private JTextField m_txtFileNameGifs = null;
	private JTextField m_txtDirectoryImages = null;
	/**
	 * Shows how many image files the last successful analyze found.
	 */
	private JLabel m_lblFilesCount = null;
	/**
	 * Same object as this; used as the parent of the chooser and confirmation dialogs.
	 */
	private CL_GIFCreationDialog m_this = null;

	/**
	 * Builds the form on a GridBagLayout and stays hidden, so the caller must make it visible. The
	 * single GridBagConstraints object is reused, so gridwidth carries over from one add to the
	 * next until it is set again.
	 */
	public CL_GIFCreationDialog(CL_Controller _controller) {
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle(CL_Translations.titleByID(51, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		m_this = this;
		JPanel pnlDatas = new JPanel();
		pnlDatas.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.NONE;

			c.ipadx = 10;
			c.ipady = 10;

			c.gridx = 0;
			c.gridy = 0;
			pnlDatas.add(CL_AWT.createLabel400B(CL_Translations.translateByID(38, CL_Application.m_sLang) + " (" + CL_Translations.translateByID(63, CL_Application.m_sLang) + ")"), c);
			
			c.gridx = 1;
			c.gridy = 0;
			pnlDatas.add(m_txtRate = CL_AWT.createDecimal40("0", "1000"), c);

			c.gridx = 0;
			c.gridy = 1;
			pnlDatas.add(CL_AWT.createLabel400B(CL_Translations.translateByID(60, CL_Application.m_sLang) + " (0=" + CL_Translations.translateByID(61, CL_Application.m_sLang) + ")"), c);
			
			c.gridx = 1;
			c.gridy = 1;
			pnlDatas.add(m_txtRepeat = CL_AWT.createDecimal40("0", "0"), c);

			c.gridx = 0;
			c.gridy = 2;
			// Spans both columns; the value carries over to the folder row at gridy 3 and is reset
			// to 1 only at gridy 4.
			c.gridwidth = 2;
			pnlDatas.add(CL_AWT.createLabel400B(CL_Translations.translateByID(15, CL_Application.m_sLang)), c);

			c.gridx = 0;
			c.gridy = 3;
			JPanel pnlBrowseDirectory = new JPanel();
				pnlBrowseDirectory.add(m_txtDirectoryImages = CL_AWT.createTextField300());
				pnlBrowseDirectory.add(m_btnBrowseDirectoryImages = CL_AWT.createButton120(this, CL_Translations.translateByID(9, CL_Application.m_sLang)));
			pnlDatas.add(pnlBrowseDirectory, c);
			
			c.gridx = 0;
			c.gridy = 4;
			c.gridwidth = 1;
			pnlDatas.add(m_lblFilesCount = CL_AWT.createLabel400R("0 "+CL_Translations.translateByID(64, CL_Application.m_sLang)), c);


			c.gridx = 0;
			c.gridy = 5;
			c.gridwidth = 1;
			pnlDatas.add(CL_AWT.createLabel400(CL_Translations.translateByID(36, CL_Application.m_sLang)+" (px)"), c);
			
			c.gridx = 1;
			c.gridy = 5;
			pnlDatas.add(m_txtWidth = CL_AWT.createDecimal40("0", "0"), c);
			m_txtWidth.setEnabled(false);
			m_txtWidth.setText("???");

			c.gridx = 0;
			c.gridy = 6;
			pnlDatas.add(CL_AWT.createLabel400(CL_Translations.translateByID(37, CL_Application.m_sLang)+" (px)"), c);
			
			c.gridx = 1;
			c.gridy = 6;
			pnlDatas.add(m_txtHeight = CL_AWT.createDecimal40("0", "0"), c);
			m_txtHeight.setEnabled(false);
			m_txtHeight.setText("???");

			c.gridx = 0;
			// Rows 7 and 8 are left empty; GridBagLayout gives empty rows no height, so this
			// section follows row 6 directly.
			c.gridy = 9;
			c.gridwidth = 2;
			pnlDatas.add(CL_AWT.createLabel400B(CL_Translations.translateByID(62, CL_Application.m_sLang)), c);

			c.gridx = 0;
			c.gridy = 10;
			JPanel pnlBrowseFileGifs = new JPanel();
				pnlBrowseFileGifs.add(m_txtFileNameGifs = CL_AWT.createTextField300());
				pnlBrowseFileGifs.add(m_btnBrowseFileGifs = CL_AWT.createButton120(this, CL_Translations.translateByID(9, CL_Application.m_sLang)));
			pnlDatas.add(pnlBrowseFileGifs, c);
			
			c.gridx = 0;
			c.gridy = 11;
			c.gridwidth = 2;
			// Shows the same translated text (ID 45) as the error Save reports when an image
			// differs in size.
			pnlDatas.add(CL_AWT.createLabel400R(CL_Translations.translateByID(45, CL_Application.m_sLang)), c);
		getContentPane().add(pnlDatas, BorderLayout.CENTER);
		JPanel pnlButtons = new JPanel();
			pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(40, CL_Application.m_sLang)));
			pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(32, CL_Application.m_sLang)));
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		// Fills the four editable fields from the stored parameters before pack, so the dialog
		// opens with the values of the last use.
		restoreParameters();
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(false);
	}

	/**
	 * Reads the four persisted keys into the fields; the width and height fields are not stored
	 * and are left as they are.
	 */
	public void restoreParameters(){
		m_txtFileNameGifs.setText(	CL_Parameters.get("DIRECTORY_CREATEGIF_GIFS"));
		m_txtDirectoryImages.setText(CL_Parameters.get("DIRECTORY_CREATEGIF_IMAGES"));
		m_txtRate.setText(			CL_Parameters.get("DELAY"));
		m_txtRepeat.setText(			CL_Parameters.get("REPEAT"));
	}

	/**
	 * Writes the current field text back under the same keys restoreParameters reads, with no
	 * validation; callers decide when the text is worth keeping.
	 */
	public void updateParameters(){
		CL_Parameters.set("DIRECTORY_CREATEGIF_GIFS", m_txtFileNameGifs.getText());
		CL_Parameters.set("DIRECTORY_CREATEGIF_IMAGES", m_txtDirectoryImages.getText());
		CL_Parameters.set("REPEAT", m_txtRepeat.getText());
		CL_Parameters.set("DELAY", m_txtRate.getText());
	}

	/**
	 * Refreshes the file count and the displayed size for the folder named in the text field. The
	 * size fields are reset to "???" first, so if the folder holds no image they stay that way and
	 * an error is shown, while the count label keeps its previous value.
	 */
	public void analyze() {
		m_txtWidth.setText("???");
		m_txtHeight.setText("???");
		m_txtWidth.setBackground(Color.WHITE);
		m_txtHeight.setBackground(Color.WHITE);


		Vector<String> inputFiles = new Vector<String>();
	    
		if (new File(m_txtDirectoryImages.getText()).exists()){
			// The listing reads the text field, so a folder typed by hand is the one listed.
			File[] fFiles = new File(m_txtDirectoryImages.getText()).listFiles();
			// Keeps files whose lowercased name ends with one of the four extensions, so "A.PNG"
			// counts but folders and other files do not. The list is not sorted here, so element 0
			// is whatever the listing gives first, which may not be the first frame Save uses.
			for (int i=0 ; i<fFiles.length ; i++){
				if (	fFiles[i].getName().toLowerCase().endsWith(".bmp")
					||	fFiles[i].getName().toLowerCase().endsWith(".jpg")
					||	fFiles[i].getName().toLowerCase().endsWith(".gif")
					||	fFiles[i].getName().toLowerCase().endsWith(".png")
				){
					inputFiles.addElement(fFiles[i].getPath());
				}
			}
		} 

		if (inputFiles.size() == 0){
			CL_OptionPane.showMessageDialog(	null
											,	CL_AWT.createLabel(CL_Translations.translateByID(43, CL_Application.m_sLang)+"(BMP, JPG, GIF, PNG)")
											,	"ClicCapture"
											,	JOptionPane.ERROR_MESSAGE
											);
			return;
		}
		m_lblFilesCount.setText(inputFiles.size()+" "+CL_Translations.translateByID(64, CL_Application.m_sLang));

		// Sizes are read with ImageIO, which decodes BMP too; -1 when the image cannot be read
		Dimension size = imageSize(inputFiles.elementAt(0));
		m_txtWidth.setText(""+size.width);
		m_txtHeight.setText(""+size.height);
	}

	/**
	 * Decodes the whole image to learn its size. Returns -1 by -1 when ImageIO finds no reader for
	 * the file (read returns null) or reading fails with an IOException.
	 */
	private Dimension imageSize(String _file){
		try{
			BufferedImage bi = ImageIO.read(new File(_file));
			if (bi != null) return new Dimension(bi.getWidth(), bi.getHeight());
		}catch(IOException e){}
		return new Dimension(-1, -1);
	}

	/**
	 * Checks every field rather than stopping at the first error. All four are reset to white,
	 * each bad one is turned red, and the result is true only if none failed. It can also open a
	 * Yes/No dialog, so calling it may involve the user.
	 */
	public boolean controlsOK(){
		boolean ok = true;
		m_txtRate.setBackground(Color.WHITE);
		m_txtRepeat.setBackground(Color.WHITE);
		m_txtFileNameGifs.setBackground(Color.WHITE);
		m_txtDirectoryImages.setBackground(Color.WHITE);
		if (m_txtRate.getText().equals("")){
			m_txtRate.setBackground(Color.RED);
			ok = false;
		}else{
			// Delay and repeat must both lie in 0 to 100000 inclusive; for example 250 passes,
			// while 100001 and -1 are marked red.
			if (Integer.parseInt(m_txtRate.getText())>100000){
				m_txtRate.setBackground(Color.RED);
				ok = false;
			}
			if (Integer.parseInt(m_txtRate.getText())<0){
				m_txtRate.setBackground(Color.RED);
				ok = false;
			}
		}
		if (m_txtRepeat.getText().equals("")){
			m_txtRepeat.setBackground(Color.RED);
			ok = false;
		}else{
			if (Integer.parseInt(m_txtRepeat.getText())>100000){
				m_txtRepeat.setBackground(Color.RED);
				ok = false;
			}
			if (Integer.parseInt(m_txtRepeat.getText())<0){
				m_txtRepeat.setBackground(Color.RED);
				ok = false;
			}
		}
		if (m_txtDirectoryImages.getText().equals("")){
			m_txtDirectoryImages.setBackground(Color.RED);
			ok = false;
		}else{
			if (!new File(m_txtDirectoryImages.getText()).exists()){
				m_txtDirectoryImages.setBackground(Color.RED);
				ok = false;
			}
		}
		// The parent folder is found by cutting the file name off the end of the text: for
		// "C:\out\anim.gif", getName is "anim.gif", eight characters, leaving "C:\out\" to test
		// for existence.
		if (m_txtFileNameGifs.getText().equals("")){
			m_txtFileNameGifs.setBackground(Color.RED);
			ok = false;
		}else{
			// The parent directory of the target file must exist
			if (!new File(m_txtFileNameGifs.getText().substring(0, m_txtFileNameGifs.getText().length()-(new File(m_txtFileNameGifs.getText()).getName().length()))).exists()){
				m_txtFileNameGifs.setBackground(Color.RED);
				ok = false;
			}
			// An existing target asks for confirmation here, before Save deletes it.
			if (new File(m_txtFileNameGifs.getText()).exists()){
				int n = CL_OptionPane.showConfirmDialog( 	m_this
												,	CL_AWT.createLabel(	CL_Translations.translateByID(44, CL_Application.m_sLang)
																+" ("
																+	new File(m_txtFileNameGifs.getText()).getName()
																+")")
												,	"ClicCapture"
												,	JOptionPane.YES_NO_OPTION);
				// Only Yes lets the existing file be replaced; No or a closed window rejects it.
				if (n != JOptionPane.YES_OPTION){
					m_txtFileNameGifs.setBackground(Color.RED);
					ok = false;
				}
			}
		}
		return ok;
	}

	/**
	 * Writes a page beside the GIF that shows it at _w by _h pixels. The page name replaces the
	 * last four characters of _s, so "C:\out\anim.gif" gives "C:\out\anim.html". The img src is
	 * the bare file name, which resolves because the page sits in the GIF's folder.
	 */
	public void createHTML(String _s, int _w, int _h){
		File file = new File(_s.substring(0,_s.length()-4)+".html");
		if (file.exists()){
			// Any old page is deleted and a new empty file created before writing.
			CL_Delete.delete(file);
		}
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		try {
			file.createNewFile();
	   		fos = new FileOutputStream(file);
    		// Encodes as UTF-8, matching the charset declared in the meta tag.
    		osw = new OutputStreamWriter(fos, "UTF-8");

    		osw.write("<html>");
		   	osw.write("<head>");
		   	osw.write("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
		   	osw.write("<title>"+file.getName()+"</title>");
		   	osw.write("</head>");
		   	osw.write("<body>");
		   	osw.write("<img src='"+new File(_s).getName()+"' width='"+_w+"' height='"+_h+"' />");
		   	osw.write("</body>");
			osw.write("</html>");
		} catch (IOException e) {
			// A write failure is only printed; Save does not learn of it and still reports
			// success.
			e.printStackTrace();
		}finally{
		    // The writer is closed first so its buffered text reaches the stream; each close has
		    // its own try, so a failure in one does not skip the other.
		    if (osw != null) {
		    	try {
		    		osw.close();
		    	}catch (Exception ex) {}
		    	osw = null;
		    }
		    if (fos != null) {
		    	try {
		    		fos.close();
		    	}catch (Exception ex) {}
		    	fos = null;
		    }
		}
	}

	/**
	 * Dispatches on the event source. The first test is a separate if, not part of the else chain
	 * below, but each event has one source, so at most one branch runs.
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		if (e.getSource() == m_btnBrowseFileGifs){
			ArrayList<CL_Filter> alFilters = new ArrayList<CL_Filter>();
				alFilters.add(new CL_Filter("gif", "GIF - Animated Image (GIFs)"));
			// Opens a save chooser limited to .gif files, starting in the last stored GIF
			// location; a null result means the chooser was cancelled and nothing changes.
			File file = CL_OptionSavePane.showSaveDialogFileWithFilters(m_this, new JFileChooser(), alFilters, CL_Translations.translateByID(39, CL_Application.m_sLang), CL_Translations.translateByID(24, CL_Application.m_sLang), new File(CL_Parameters.get("DIRECTORY_CREATEGIF_GIFS")));
			if (file != null){
				m_txtFileNameGifs.setText(file.getPath());
				// Stores all four fields, so the current delay and repeat text are saved too,
				// unchecked.
				updateParameters();
			}
	    }
		if (e.getSource() == m_btnBrowseDirectoryImages){
			File file = CL_OptionOpenPane.showOpenDialogDirectory(m_this, new JFileChooser(), CL_Translations.translateByID(15, CL_Application.m_sLang), CL_Translations.translateByID(26, CL_Application.m_sLang), new File(CL_Parameters.get("DIRECTORY_CREATEGIF_IMAGES")));
			// Only the images folder is stored here, then analyze refreshes the count and size for
			// it.
			if (file != null && file.exists()){
				m_txtDirectoryImages.setBackground(Color.WHITE);
				m_txtDirectoryImages.setText(file.getPath());
				CL_Parameters.set("DIRECTORY_CREATEGIF_IMAGES", file.getPath());
				analyze();
			}
	    }
		else
		if (e.getSource() == m_btnSave){
			CL_AnimatedGifEncoder ag=null;
			m_txtWidth.setBackground(Color.WHITE);
			m_txtHeight.setBackground(Color.WHITE);
			if (controlsOK()){
				// Also protects createHTML, which strips exactly four characters; checked before
				// the existing file is deleted, so a file of another type is kept.
				if (!m_txtFileNameGifs.getText().toLowerCase().endsWith(".gif")){
					m_txtFileNameGifs.setBackground(Color.RED);
					return;
				}
				// The old GIF is deleted before the images are listed and compared, so it is
				// already gone if the save stops later.
				if (new File(m_txtFileNameGifs.getText()).exists()){
					CL_Delete.delete(new File(m_txtFileNameGifs.getText()));
				}
			    // The folder is listed again rather than reusing analyze's result, since the field
			    // may have been edited after the last analysis.
			    File[] fFiles = new File(m_txtDirectoryImages.getText()).listFiles();
			    // Sorted by name, so the frames follow the images' numbering.
			    Arrays.sort(fFiles);


				Vector<String> inputFiles = new Vector<String>();
				for (int i=0 ; i<fFiles.length ; i++){
					if (	fFiles[i].getName().toLowerCase().endsWith(".bmp")
						||	fFiles[i].getName().toLowerCase().endsWith(".jpg")
						||	fFiles[i].getName().toLowerCase().endsWith(".gif")
						||	fFiles[i].getName().toLowerCase().endsWith(".png")
					){
						inputFiles.addElement(fFiles[i].getPath());
					}
				}

				if (inputFiles.size() == 0){
					CL_OptionPane.showMessageDialog(	null
													,	CL_AWT.createLabel(CL_Translations.translateByID(43, CL_Application.m_sLang)+"(BMP, JPG, GIF, PNG)")
													,	"ClicCapture"
													,	JOptionPane.ERROR_MESSAGE
													);
					return;
				}
				// The form is hidden while the work runs; it is shown again only when an image's
				// size differs, not after success or an encoder error.
				setVisible(false);
				JDialog frame = new JDialog();
				frame.setTitle("ClicCapture");
				frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		    	frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByID(48, CL_Application.m_sLang)), BorderLayout.CENTER);
				frame.setSize(300, 80);
		    	frame.setResizable(false);
		    	frame.setLocationRelativeTo(null);
		    	frame.setAlwaysOnTop(true);
		    	frame.setVisible(true);
		    	// Paints the progress frame at once: the encoding below runs inside this listener
		    	// on the event thread, so a normal repaint would wait until it ends.
		    	frame.update(frame.getGraphics());
				Dimension size = imageSize(inputFiles.elementAt(0));
				// The size fields now hold the sorted first image's size, which the loop below
				// compares against and createHTML later receives.
				m_txtWidth.setText(""+size.width);
				m_txtHeight.setText(""+size.height);
				// Every image must have the same size as the first one
				for (int f=0 ; f<inputFiles.size() ; f++){
					size = imageSize(inputFiles.elementAt(f));
					// Example: with a 640x480 first frame, a 640x481 image stops the save, names
					// that file and shows the form again with both size fields red.
					if (	Integer.parseInt(m_txtWidth.getText()) != size.width
						||	Integer.parseInt(m_txtHeight.getText()) != size.height
					){
						m_txtWidth.setBackground(Color.RED);
						m_txtHeight.setBackground(Color.RED);
						frame.dispose();
						setVisible(true);
						CL_OptionPane.showMessageDialog(	null
														,	CL_AWT.createLabel(CL_Translations.translateByID(45, CL_Application.m_sLang) + " [" + new File(inputFiles.elementAt(f)).getName()+"]")
														,	"ClicCapture"
														,	JOptionPane.ERROR_MESSAGE
														);
						return;
					}
				}
				ag = new CL_AnimatedGifEncoder();				
				try{
					// Repeat and delay are passed to the encoder after start and before the first
					// frame, as plain integers parsed from the fields.
					ag.start(m_txtFileNameGifs.getText());
					ag.setRepeat(Integer.parseInt(m_txtRepeat.getText()));
					ag.setDelay(Integer.parseInt(m_txtRate.getText()));
					for (int i=0 ; i<inputFiles.size() ; i++){
						// Each image is decoded again here, in the sorted order used for the size
						// check.
						ag.addFrame(ImageIO.read(new File(inputFiles.elementAt(i))));
					}
		    		ag.finish();
		    		createHTML(	m_txtFileNameGifs.getText()
		    				,		Integer.parseInt(m_txtWidth.getText())
		    				,		Integer.parseInt(m_txtHeight.getText())
		    				);
				}catch(Exception e_){
					// Any exception from these steps lands here; the progress frame closes, the
					// form stays hidden and only the error is shown.
					frame.dispose();
					CL_OptionPane.showMessageDialog(	null
													,	CL_AWT.createLabel(CL_Translations.translateByID(49, CL_Application.m_sLang))
													,	"ClicCapture"
													,	JOptionPane.ERROR_MESSAGE
													);
					// Nothing was made: no success message and the parameters are not saved.
					return;
				}finally{
					if (ag != null){
						ag=null;
					}
				}
	    		frame.dispose();
				// Saved only after a successful encoding.
				updateParameters();
				CL_OptionPane.showMessageDialog(	null
												,	CL_AWT.createLabel(CL_Translations.translateByID(65, CL_Application.m_sLang)+" (GIFs)")
												,	"ClicCapture"
												,	JOptionPane.INFORMATION_MESSAGE
												);
			}
	    }
		else
		if (e.getSource() == m_btnCancel){
			// Cancel clears the shown size and hides the form without calling updateParameters;
			// edited fields keep their text but are not stored.
			m_txtHeight.setText("???");
			m_txtWidth.setText("???");
		    setVisible(false);
	    }
	}
}
