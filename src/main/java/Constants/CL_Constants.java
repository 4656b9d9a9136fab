/*
 * Gathers shared constants: product and default file names, fonts, date formats, web addresses,
 * local paths and key names. As interface fields they are implicitly public static final, and
 * classes that implement the interface use them without qualification. The Font and DateFormat
 * fields are single instances, built once when the interface is initialized and shared by every
 * user.
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Constantes
 */
public interface CL_Constants
{
	String VERSION                                         =  "2026.5.20";
	String SOFTWARE                                        =  "ClicCapture";	
	String PREFIX1                                         =  "CC";	
	/**
	 * The default output names share one base name and differ by extension: .mov for video, .wav
	 * for sound and .gif for animation.
	 */
	String DEFAULT_FILENAME_VIDEO                          =  "cliccapture.mov";
	String DEFAULT_FILENAME_SOUND                          =  "cliccapture.wav";
	String DEFAULT_FILENAME_GIFS                           =  "cliccapture.gif"; 
	/**
	 * Polices
	 */
	Font FONT_ARIAL_PLAIN_10                               =  new Font("Arial Unicode MS",Font.PLAIN,10);  	
	/**
	 * Like the line above, each font names the Arial Unicode MS family; where that family is not
	 * installed, AWT substitutes its default logical font, so the sizes hold but the glyphs may
	 * differ.
	 */
	Font FONT_ARIAL_PLAIN_11                               =  new Font("Arial Unicode MS",Font.PLAIN,11); 	
	Font FONT_ARIAL_PLAIN_14                               =  new Font("Arial Unicode MS",Font.PLAIN,14);
	Font FONT_ARIAL_PLAIN_16                               =  new Font("Arial Unicode MS",Font.PLAIN,16); 
	Font FONT_ARIAL_PLAIN_62                               =  new Font("Arial Unicode MS",Font.PLAIN,62); 
	Font FONT_ARIAL_BOLD_10                                =  new Font("Arial Unicode MS",Font.BOLD,10); 
	Font FONT_ARIAL_BOLD_11                                =  new Font("Arial Unicode MS",Font.BOLD,11);  
	Font FONT_ARIAL_BOLD_14                                =  new Font("Arial Unicode MS",Font.BOLD,14);  
	Font FONT_ARIAL_BOLD_16                                =  new Font("Arial Unicode MS",Font.BOLD,16);   
	Font FONT_ARIAL_BOLD_18                                =  new Font("Arial Unicode MS",Font.BOLD,18);
	Font FONT_ARIAL_BOLD_20                                =  new Font("Arial Unicode MS",Font.BOLD,20);
	Font FONT_ARIAL_BOLD_24                                =  new Font("Arial Unicode MS",Font.BOLD,24);
	Font FONT_ARIAL_BOLD_32                                =  new Font("Arial Unicode MS",Font.BOLD,32);	
	/**
	 * Courier is fixed-width, unlike the proportional fonts above.
	 */
	Font FONT_COURIER_PLAIN_12                             =  new Font("Courier",Font.PLAIN,12);

	/**
	 * Dates
	 */
	DateFormat DATEFORMATHHmm                              = new SimpleDateFormat("HH:mm");
	/**
	 * HH is the 24-hour hour and mm the minutes, while MM is the month. SimpleDateFormat keeps
	 * mutable state while formatting and parsing, so using one of these shared instances from
	 * several threads at once needs outside synchronization.
	 */
	DateFormat DATEFORMATHHmmss                            = new SimpleDateFormat("HH:mm:ss");		
	/**
	 * Month then year, six digits with no separator.
	 */
	DateFormat DATEFORMATMMyyyy                            = new SimpleDateFormat("MMyyyy");	
	DateFormat DATEFORMATyyyyMMdd                          = new SimpleDateFormat("yyyyMMdd");	
	/**
	 * Day before month, the reverse of the line above, so text formatted with one and parsed with
	 * the other swaps day and month.
	 */
	DateFormat DATEFORMATyyyyddMM                        = new SimpleDateFormat("yyyyddMM");	
	/**
	 * Month-first with slashes; the next line is the day-first form.
	 */
	DateFormat DATEFORMATMMddyyyy                          = new SimpleDateFormat("MM/dd/yyyy");	
	DateFormat DATEFORMATddMMyyyy                          = new SimpleDateFormat("dd/MM/yyyy");	
	DateFormat DATEFORMATMMddyyyyHHmm                      = new SimpleDateFormat("MM/dd/yyyy HH:mm");	
	DateFormat DATEFORMATddMMyyyyHHmm                      = new SimpleDateFormat("dd/MM/yyyy HH:mm");		
	DateFormat DATEFORMATMMddyyyyHHmmss                    = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");	
	DateFormat DATEFORMATddMMyyyyHHmmss                    = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");		
	/**
	 * Fixed-width digit stamps like this one sort as plain text in chronological order; the
	 * yyyyddMM forms below do not.
	 */
	DateFormat DATEFORMATyyyyMMddHHmm                     = new SimpleDateFormat("yyyyMMddHHmm");	
	DateFormat DATEFORMATyyyyddMMHHmm                   = new SimpleDateFormat("yyyyddMMHHmm");	
	DateFormat DATEFORMATyyyyMMddHHmmss                   = new SimpleDateFormat("yyyyMMddHHmmss");	
	DateFormat DATEFORMATyyyyddMMHHmmss                 = new SimpleDateFormat("yyyyddMMHHmmss");	
	
	/**
	 * URL
	 */
	String URL_DOWNLOADS                                   = "https://www.vendor.example/downloads.aspx?LANGUAGE=";
	/**
	 * Like the line above, most of these addresses end with an open LANGUAGE= parameter to be
	 * completed by appending a language code. URL_INSTALL ends at the query mark, and URL_UPGRADE
	 * names a complete text file.
	 */
	String URL_EUROPESOFTWARES                             = "https://www.vendor.example/default.aspx?LANGUAGE=";
	String URL_SOFTWARE                                    = "https://www.vendor.example/shareware-windows-macintosh-linux-solaris-clicandcapture/clicandcapture.aspx?LANGUAGE=";
	String URL_INSTALL                                     = "https://activ.vendor.example/install.aspx?";  
	String URL_SUPPORT                                     = "https://support.vendor.example/default.aspx?LANGUAGE=";
	String URL_ADVERTISING                                 = "https://redirections.vendor.example/redirections.aspx?SOFTWARE=CC&LANGUAGE=";
	/**
	 * Shares the file name clicandcapture.txt with PATH_UPGRADE below.
	 */
	String URL_UPGRADE                                     = "https://www.vendor.example/UPGRADE/clicandcapture.txt";

	/**
	 * Chemin
	 */
	String PATH_UPGRADE                                    =  CL_Path.getDefault()+"Upgrade/clicandcapture.txt";     
	/**
	 * Paths are computed once, at interface initialization, by appending to CL_Path.getDefault()
	 * with no separator added here, so they keep that value even if the default path changes
	 * later.
	 */
	String PATH_LOG                                        =  CL_Path.getDefault()+"Logs";  
	String PATH_TEMP                                       =  CL_Path.getDefault()+"Temp";  

	/**
	 * Clés
	 */
	String KEY                                             =  "CCKEY";
	/**
	 * Each key name starts with CC, the value of PREFIX1, but is written out in full rather than
	 * built from it, so changing PREFIX1 leaves them unchanged.
	 */
	String YEARKEY                                         =  "CCYEARKEY";
	String OKKEY                                           =  "CCOKKEY";
	String NAMEKEY                                         =  "CCNAMEKEY";
	String LICENCEKEY                                      =  "CCLICENCEKEY";
	String HTTPKEY                                         =  "CCHTTPKEY";
	String DECLAREDKEY                                     =  "CCDECLAREDKEY";
	String PIRATEKEY                                       =  "CCPIRATEKEY";
}
