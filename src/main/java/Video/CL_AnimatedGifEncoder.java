package Video;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an animated GIF with the JDK's ImageIO GIF writer.
 */
public class CL_AnimatedGifEncoder
{
	private static final String FORMAT = "javax_imageio_gif_image_1.0";

	private ImageWriter m_writer = null;
	private ImageOutputStream m_ios = null;
	private int m_iRepeat = 0;
	private int m_iDelay = 0;
	private boolean m_bFirst = true;

	/**
	 * Opens the GIF file; frames follow with addFrame(), finish() closes it.
	 */
	public void start(String _file) throws IOException
	{
		File file = new File(_file);
		if(file.exists()){file.delete();}
		m_writer = ImageIO.getImageWritersByFormatName("gif").next();
		m_ios = ImageIO.createImageOutputStream(file);
		m_writer.setOutput(m_ios);
		m_writer.prepareWriteSequence(null);
		m_bFirst = true;
	}

	/**
	 * Number of times the animation is played again (0 = forever).
	 */
	public void setRepeat(int _iRepeat)
	{
		m_iRepeat = _iRepeat;
	}

	/**
	 * Delay between frames in milliseconds (stored in 1/100 s).
	 */
	public void setDelay(int _iMs)
	{
		m_iDelay = _iMs;
	}

	public void addFrame(BufferedImage _image) throws IOException
	{
		// Every frame is drawn in RGB so that the writer gives it its own colour table
		// (a frame read from an indexed GIF would otherwise be written with the first one's).
		BufferedImage image = new BufferedImage(_image.getWidth(), _image.getHeight(), BufferedImage.TYPE_INT_RGB);
		image.getGraphics().drawImage(_image, 0, 0, null);
		IIOMetadata metadata = m_writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
		IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(FORMAT);
		IIOMetadataNode gce = child(root, "GraphicControlExtension");
		gce.setAttribute("disposalMethod", "none");
		gce.setAttribute("userInputFlag", "FALSE");
		gce.setAttribute("delayTime", "" + Math.round(m_iDelay / 10.0));
		// The loop count goes once, in the NETSCAPE2.0 extension of the first frame.
		if(m_bFirst)
		{
			IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
			app.setAttribute("applicationID", "NETSCAPE");
			app.setAttribute("authenticationCode", "2.0");
			app.setUserObject(new byte[]{1, (byte) (m_iRepeat & 0xFF), (byte) ((m_iRepeat >> 8) & 0xFF)});
			child(root, "ApplicationExtensions").appendChild(app);
			m_bFirst = false;
		}
		metadata.setFromTree(FORMAT, root);
		m_writer.writeToSequence(new IIOImage(image, null, metadata), null);
	}

	public void finish() throws IOException
	{
		try
		{
			m_writer.endWriteSequence();
		}
		finally
		{
			m_ios.close();
			m_writer.dispose();
		}
	}

	/**
	 * Returns the child node with that name, created when missing.
	 */
	private IIOMetadataNode child(IIOMetadataNode _root, String _sName)
	{
		for(int i = 0; i < _root.getLength(); i++)
		{
			if(_root.item(i).getNodeName().equals(_sName)){return (IIOMetadataNode) _root.item(i);}
		}
		IIOMetadataNode node = new IIOMetadataNode(_sName);
		_root.appendChild(node);
		return node;
	}
}
