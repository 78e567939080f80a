/*
 * Describes one MIME part: content bytes, content type, file path and name, description, charset,
 * content location, comment and a list of child BodyParts. A new part starts with the inherited
 * DEFAULT_CONTENT, type application/edi-x12 and file name rfc1767.edi. Most setters also call
 * setEnabled(true), so changing a field re-enables a part that was switched off; setName and
 * setEnabled itself are the exceptions. The charset is not set directly; it is taken from the
 * parameters of the content type.
 */
package IxbeRa;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class MimePart extends MimeEntity {
    private byte[] content;
    private String contentType;
    private String filePath;
    private String fileName;

    private String description;
    private String charset;
    private String contentLocation;

    private String comment;
    private boolean enabled;
    private String name;

    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    private boolean ready = false;

    protected Vector parts;

    public MimePart() {
        this.content = MimePart.DEFAULT_CONTENT;
        this.contentType = "application/edi-x12";
        this.filePath = "";
        this.fileName = "rfc1767.edi";

        // The charset stays null until setContentType finds a charset parameter.
        charset = null;
        this.description = "";
        this.comment = "";
        this.enabled = true;
        this.name = "";
        this.parts = new Vector<BodyPart>();

    }

    //---------------------------------------------------------------------
    public void setContent(byte[] content) {
        setEnabled(true);
        this.content = content;
    }

    //---------------------------------------------------------------------
    public void setContentType(String contentType) {
        // The type is stored whole, and its parameters are then parsed to pick out the charset. If
        // several parameters are named charset, the last one wins. If none is present, the earlier
        // charset is kept, not cleared.
        HeaderParam h;
        setEnabled(true);
        this.contentType = contentType;

        Vector<HeaderParam> hParams = HeaderParam.parse(contentType);
        for (int i = 0; i < hParams.size(); i++) {
            h = hParams.elementAt(i);
            if (h.hasName("charset")) charset = h.getValue();
        }
    }

    //---------------------------------------------------------------------
    public String getName() {
        return name;
    }

    //---------------------------------------------------------------------
    public void setName(String name) {
        this.name = name;
    }

    //---------------------------------------------------------------------
    public String getComment() {
        return comment;
    }

    //---------------------------------------------------------------------
    public void setComment(String comment) {
        setEnabled(true);
        this.comment = comment;
    }

    //---------------------------------------------------------------------
    public void setFilePathAndName(String filepath) {
        setEnabled(true);
        this.filePath = filepath;
        // File.getName keeps only the last path element, so "/in/order.edi" gives the file name
        // "order.edi", which then passes through the quote stripping in setFileName.
        this.setFileName(new File(filePath).getName());
    }

    //---------------------------------------------------------------------
    public void setFilePath(String filepath) {
        setEnabled(true);
        this.filePath = filepath;
    }

    //---------------------------------------------------------------------
    public void setDescription(String description) {
        setEnabled(true);
        this.description = description;
    }

    //---------------------------------------------------------------------
    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    //---------------------------------------------------------------------
    public String getFileName() {
        return fileName;
    }

    //---------------------------------------------------------------------
    public void setFileName(String fileName) {
        setEnabled(true);
        // A null or empty name leaves the current file name unchanged, although the part is still
        // enabled.
        if (fileName != null && !fileName.equals("")) {
            int start = 0;
            int end = fileName.length();
            // strip surrounding double quotes
            while ((start < fileName.length()) && (fileName.charAt(start) == '\"')) start++;
            while (end > start && fileName.charAt(end - 1) == '\"') end--;
            // Leading and trailing double quotes are removed, so "\"a.edi\"" becomes "a.edi". A
            // name made only of quotes becomes an empty string, because start moves past end and
            // substring returns "".
            this.fileName = fileName.substring(start, end);
        }
    }

    //---------------------------------------------------------------------
    @Override
    public String getCharset() {
        return charset;
    }

    //---------------------------------------------------------------------
    public String getContentLocation() {
        return contentLocation;
    }

    //---------------------------------------------------------------------
    public void setContentLocation(String contentLocation) {
        setEnabled(true);
        this.contentLocation = contentLocation;
    }

    //---------------------------------------------------------------------
    public void addPart(BodyPart part) {
        setEnabled(true);
        // The child part is added to the end of the list; duplicates are not checked.
        parts.add(part);
    }

    //---------------------------------------------------------------------
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    //---------------------------------------------------------------------
    public boolean isEnabled() {
        return enabled;
    }
}
