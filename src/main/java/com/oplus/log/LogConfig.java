/*
 * Holds one logger's settings as plain mutable fields, with getters and setters for each. Setters
 * store values without checks, so a null or out-of-range value is kept as given. The settings are
 * plain values plus three pluggable parts: a Printer for output, a TagProvider for tags and a
 * MessageFormatter for message parts. Until a formatter is set, the default one returns an empty
 * string for each part.
 */
package com.oplus.log;

import com.oplus.log.core.Printer;

public class LogConfig {


    /**
     * The string settings default to the empty string rather than null.
     */
    private String tag = "";
    private String filePath = "";
    private String format = "";
    private String name = "";
    private String label = "";
    /**
     * Both levels start at 1, and the max length starts at 7.
     */
    private int minLevel = 1;
    private int fileLevel = 1;
    private int maxLength = 7;
    /**
     * Both the printer and the tag provider stay null until a setter supplies them.
     */
    private Printer printer;
    private TagProvider tagProvider;
    /**
     * This default formatter returns the empty string for the header, the content and the footer
     * alike.
     */
    private MessageFormatter formatter = new MessageFormatter() {
        @Override
        public final String getHeader() {
            return "";
        }

        @Override
        public final String getContent() {
            return "";
        }

        @Override
        public final String getFooter() {
            return "";
        }
    };


    public MessageFormatter getFormatter() {
        return formatter;
    }

    public void setFileLevel(int level) {
        this.fileLevel = level;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getFileLevel() {
        return fileLevel;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getLabel() {
        return label;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public TagProvider getTagProvider() {
        return tagProvider;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    /**
     * A null argument is stored as is and replaces the non-null default.
     */
    public void setFormatter(MessageFormatter formatter) {
        this.formatter = formatter;
    }

    public void setTagProvider(TagProvider tagProvider) {
        this.tagProvider = tagProvider;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public Printer getPrinter() {
        return printer;
    }

    public String getFormat() {
        return format;
    }

    public String getName() {
        return name;
    }

    /**
     * Supplies the header, the content and the footer of a formatted message as separate strings.
     */
    public interface MessageFormatter {
        String getHeader();
        String getContent();

        String getFooter();
    }

    public interface TagProvider {
        String getTag();
    }

}
