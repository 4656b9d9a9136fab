/*
 * Looks up an interface text by numeric index in a per-language XML file,
 * XML/TRANSLATIONS_<lang>.XML under the default path. translateByID parses that file on every
 * call, using a DOM parser with external entity and DTD loading turned off. It walks the root's
 * RECORD children and returns the first TRA_TEXTE that follows a matching TRA_INDEX in the same
 * record. titleByID returns the fixed product name while the application language is COR and
 * otherwise delegates to translateByID. Any error shows an error dialog and yields null.
 */
package Application.Model;

import Application.CL_Application;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Translations implements CL_Constants
 {
 	public static String titleByID(int _iIndex,String _sLang)
  	{
  	 	 // Tests the application-wide language, not _sLang, so with COR set the argument is
  	 	 // ignored and no file is read.
  	 	 if (CL_Application.m_sLang.equals("COR"))
		  	return "ClicCapture"; 
	  	else 
	  	 	return translateByID(_iIndex,_sLang);
    } 

	public static String translateByID(int _iIndex,String _sLang) 
	{
		String xmlFile         = CL_Path.getDefault()+"XML/TRANSLATIONS_"+_sLang+".XML"; 
		boolean indexMatched   = false;
		FileInputStream fis    = null;
		
		try 
		{ 
			fis                                    = new FileInputStream(new File(xmlFile));	
			InputSource source                     = new InputSource(fis);
			DOMParser parser                       = new DOMParser();
			// pas de résolution des entités ni des DTD externes
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The encoding follows the current application language rather than _sLang, so a file
			// for another language is decoded with the current language's encoding.
			source.setEncoding(CL_Languages.selectByCode(CL_Application.m_sLang).getEncoding());
			parser.parse(source);
			Document doc                           = parser.getDocument();
		    Element documentElement                = doc.getDocumentElement();
		    
		    NodeList translationChildren           = documentElement.getChildNodes();
            for (int k=0;k<translationChildren.getLength();k++)
		     	if (translationChildren.item(k).getNodeName().equals("RECORD")) 
		     	{
		     	 	Node recordNode          = translationChildren.item(k);
		     	 	NodeList recordChildren  = recordNode.getChildNodes();
 			 	 	
 			 	 	// le texte retenu est le premier TRA_TEXTE qui suit l'index recherché
 			 	 	indexMatched = false;
 			 	 	for (int l=0;l<recordChildren.getLength();l++)
 			 	 	{
 			     		// Exact text match: index 12 becomes "12", so a node holding "012" or "
 			     		// 12" does not match. Once set, the flag stays set for the rest of the
 			     		// record.
 			     		if (recordChildren.item(l).getNodeName().equals("TRA_INDEX") && recordChildren.item(l).getTextContent().equals(_iIndex+""))
 			     		 	indexMatched = true; 			     		 	
 			     	
 		 			    if (indexMatched && recordChildren.item(l).getNodeName().equals("TRA_TEXTE")) 
 		 			    { 
 	 			     	 	// Closed here because returning skips the close after the catch.
 	 			     	 	if (fis!=null) { try {fis.close();} catch (Exception e){}  ; fis=null; } 
 		 			     	return recordChildren.item(l).getTextContent();
 		 			    }		     	
 			 	 	}
 		     	}         			    	
		 } 		
		catch (Exception e) { CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(xmlFile).getName()+"]", "ClicCapture", JOptionPane.ERROR_MESSAGE); }
		if (fis!=null) { try {fis.close();} catch (Exception e){}  ; fis=null; }	 
 		// Null means no matching record, or a failure already reported by the dialog.
 		return null;
	}
 }
