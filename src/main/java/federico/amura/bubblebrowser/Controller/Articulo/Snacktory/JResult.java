/*
 * Holds the article fields that HtmlFetcher fills. The setters are package-private, so code
 * outside this package can only read them.
 */
package federico.amura.bubblebrowser.Controller.Articulo.Snacktory;

import java.util.Date;

/**
 * Article extracted by HtmlFetcher. Any field may be null.
 */
public class JResult {
    private String url;
    private String title;
    private String authorName;
    /**
     * Stays null when the page gives no date or the date cannot be parsed.
     */
    private Date date;
    /**
     * Paragraph texts joined with a blank line ("\n\n") between them.
     */
    private String text;
    /**
     * Markup of the article element without scripts or styles, with src attributes made absolute.
     */
    private String html;

    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorName() {
        return authorName;
    }

    void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public Date getDate() {
        return date;
    }

    void setDate(Date date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }

    public String getHtml() {
        return html;
    }

    void setHtml(String html) {
        this.html = html;
    }
}
