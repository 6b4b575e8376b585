package federico.amura.bubblebrowser.Controller.Articulo.Snacktory;

import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Downloads a page and extracts its article: title, author, date, and the text and HTML of the
 * element with the most paragraph text.
 */
public class HtmlFetcher {
    private static final String userAgent = "Mozilla/5.0 (Linux; Android 8.0.0; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.110 Mobile Safari/537.36";

    /**
     * Returns null when the page has no paragraph text, so the caller treats it as an error.
     */
    public JResult fetchAndExtract(String url, int timeoutMs, boolean resolve) throws Exception {
        Document doc = Jsoup.connect(url).timeout(timeoutMs).followRedirects(resolve).userAgent(userAgent).get();

        //Elemento con más texto en sus párrafos
        Element principal = null;
        int mejorPuntaje = 0;
        for (Element elemento : doc.body().getAllElements()) {
            int puntaje = 0;
            for (Element hijo : elemento.children()) {
                if (hijo.tagName().equals("p")) puntaje += hijo.text().length();
            }
            if (puntaje > mejorPuntaje) {
                mejorPuntaje = puntaje;
                principal = elemento;
            }
        }
        if (principal == null) return null;

        ArrayList<String> parrafos = new ArrayList<>();
        for (Element hijo : principal.children()) {
            if (hijo.tagName().equals("p") && !TextUtils.isEmpty(hijo.text())) parrafos.add(hijo.text());
        }

        //El html se muestra sin url base, así que las imágenes llevan su url absoluta
        Element contenido = principal.clone();
        contenido.select("script, style").remove();
        for (Element conSrc : contenido.select("[src]")) {
            conSrc.attr("src", conSrc.absUrl("src"));
        }

        JResult result = new JResult();
        result.setUrl(doc.location());
        result.setTitle(primero(doc.select("meta[property=og:title]").attr("content"), doc.title(), textoPrimero(doc, "h1")));
        result.setAuthorName(primero(doc.select("meta[name=author]").attr("content"), doc.select("meta[property=article:author]").attr("content"),
                textoPrimero(doc, "[rel=author]"), textoPrimero(doc, ".author")));
        result.setDate(parsearFecha(primero(doc.select("meta[property=article:published_time]").attr("content"), doc.select("time[datetime]").attr("datetime"))));
        result.setText(TextUtils.join("\n\n", parrafos));
        result.setHtml(contenido.outerHtml());
        return result;
    }

    private static String textoPrimero(Document doc, String css) {
        Element elemento = doc.selectFirst(css);
        return elemento != null ? elemento.text() : null;
    }

    private static String primero(String... valores) {
        for (String valor : valores) {
            if (!TextUtils.isEmpty(valor)) return valor.trim();
        }
        return null;
    }

    /**
     * ISO 8601 dates ("2017-05-01T10:20:30+02:00", "...Z", "2017-05-01"); null if it can't be parsed.
     */
    private static Date parsearFecha(String fecha) {
        if (fecha == null) return null;
        fecha = fecha.replaceAll("\\.\\d+", "").replaceAll("Z$", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        String[] formatos = {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String formato : formatos) {
            try {
                return new SimpleDateFormat(formato, Locale.US).parse(fecha);
            } catch (ParseException ex) {
                //Pruebo el siguiente formato
            }
        }
        return null;
    }
}
