/*
 * Downloads a web page in the background, pulls out its article fields, and renders them as a
 * self-contained HTML reading page. crearArticulo starts a BuildContentTask; extraer turns the
 * task's result into an Articulo, which goes to the caller's ListenerTerminado, and a missing
 * result becomes onError. crearHTml is called separately with a finished Articulo. It builds a
 * head and body tree with the gagawa element classes, styles it through crearEstilo from the
 * article's text size, color and margin, and joins the parts into one document string.
 */
package federico.amura.bubblebrowser.Controller.Articulo;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.hp.gagawa.java.elements.Body;
import com.hp.gagawa.java.elements.Div;
import com.hp.gagawa.java.elements.Head;
import com.hp.gagawa.java.elements.Hr;
import com.hp.gagawa.java.elements.Li;
import com.hp.gagawa.java.elements.Link;
import com.hp.gagawa.java.elements.Meta;
import com.hp.gagawa.java.elements.P;
import com.hp.gagawa.java.elements.Style;
import com.hp.gagawa.java.elements.Ul;

import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.apputiles.Utiles.UtilesFechas;
import federico.amura.bubblebrowser.Controller.Articulo.Snacktory.HtmlFetcher;
import federico.amura.bubblebrowser.Controller.Articulo.Snacktory.JResult;
import federico.amura.bubblebrowser.Model.Articulo;

import java.util.Date;

public class ArticleContent {
    public static final String tag = ArticleContent.class.getSimpleName();
    /**
     * Starts the task at once and returns it so the caller can cancel it; with a null
     * onFinishedListener the download still runs but its result and errors are dropped. Callbacks
     * arrive through onPostExecute, on the main thread.
     */
    public static BuildContentTask crearArticulo(@NonNull final Context context, String url, final ListenerTerminado onFinishedListener) {
        BuildContentTask task = new BuildContentTask(context, new ListenerArticulo() {
            @Override
            public void onArticuloListo(@NonNull final JResult result) {
                if (onFinishedListener != null) {
                    Articulo art = extraer(context, result);
                    if (art == null) onFinishedListener.onError();
                    else onFinishedListener.onTerminado(art);
                }
            }

            @Override
            public void onError() {
                if (onFinishedListener != null) {
                    onFinishedListener.onError();
                }
            }
        });
        task.execute(url);
        return task;
    }

    /**
     * Copies each JResult field into a new Articulo, turning empty strings into null so that later
     * checks see a single kind of absence; the date is copied as is and may be null.
     */
    private static Articulo extraer(@NonNull Context context, JResult result) {
        Articulo articulo = new Articulo();
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) url = null;
        articulo.setUrl(url);
        String titulo = result.getTitle();
        if (TextUtils.isEmpty(titulo)) titulo = null;
        articulo.setTitulo(titulo);
        String autor = result.getAuthorName();
        if (TextUtils.isEmpty(autor)) autor = null;
        articulo.setAutor(autor);
        Date fecha = result.getDate();
        articulo.setFecha(fecha);
        String texto = result.getText();
        if (TextUtils.isEmpty(texto)) texto = null;
        articulo.setTexto(texto);
        String html = result.getHtml();
        if (TextUtils.isEmpty(html)) html = null;
        articulo.setHtml(html);
        return articulo;
    }

    /**
     * Title and content fall back to placeholder text when empty, while author, date and URL are
     * simply left out.
     */
    public static String crearHTml(@NonNull Context context, @NonNull Articulo articulo) {
        //HEAD: meta, links, style
        Head head = new Head();
        // The head holds a UTF-8 content type, a fixed-scale viewport that blocks user zooming, a
        // remote Roboto stylesheet and the generated CSS, in that order.
        head.appendChild(new Meta("text/html; charset=utf-8").setHttpEquiv("Content-Type"));
        head.appendChild(new Meta("width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0, height=device-height").setName("viewport"));
        head.appendChild(new Link().setHref("http://fonts.googleapis.com/css?family=Roboto").setRel("stylesheet").setType("text/css"));
        head.appendChild(new Style("text/css").appendText(crearEstilo(articulo)));
        //BODY
        Body body = new Body();
        //Contenedor Título
        Div div_titulo = new Div().setId("contenedorTitulo");
        String titulo = articulo.getTitulo();
        if (TextUtils.isEmpty(titulo)) titulo = "No title";
        div_titulo.appendChild(new P().appendText(titulo));
        body.appendChild(div_titulo);
        body.appendChild(new Hr());
        //Contenedor Info
        Div div_info = new Div().setId("contenedorInfo");
        Ul ul_info = new Ul();
        //Autor
        String autor = articulo.getAutor();
        // Author and date become separate list items; the CSS shows them inline and draws a dot
        // before every item except the first.
        if (!TextUtils.isEmpty(autor)) ul_info.appendChild(new Li().appendChild(new P().appendText(autor)));
        //Fecha
        String fecha = null;
        if (articulo.getFecha() != null)
            fecha = UtilesFechas.getInstance(context).dateFormat(articulo.getFecha());
        if (!TextUtils.isEmpty(fecha)) ul_info.appendChild(new Li().appendChild(new P().appendText(fecha)));
        div_info.appendChild(ul_info);
        //URL
        String url = articulo.getUrl();
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("https://", "");
            url = url.replace("http://", "");
            url = url.replace("www.", "");
            div_info.appendChild(new P().setId("url").appendText(url));
        }
        body.appendChild(div_info);
        body.appendChild(new Hr());
        //Contenedor Contenido
        Div div_contenido = new Div().setId("contenedorContenido");
        Div contenido = new Div().setId("contenido");
        div_contenido.appendChild(contenido);
        String texto = articulo.getHtml();
        if (TextUtils.isEmpty(texto)) texto = "No content";
        else
            texto = texto.replaceAll("(?s)<a\\b[^>]*>(.*?)</a>", "$1");//Saca los <a> dentro del contenido
        contenido.appendText(texto);
        body.appendChild(div_contenido);


        // Assembled by string concatenation: doctype, html open tag, head, body, closing tag.
        String html = "<!DOCTYPE html>\n";
        html += "<html lang=\"en\">\n";
        html += head.write();
        html += body.write();
        html += "</html>";
        return html;
    }

    @NonNull
    private static String crearEstilo(@NonNull Articulo articulo) {
        //Fuente
        String fuenteTexto = "Roboto, sans-serif";
        String fuenteInfo = "Roboto, monospace";
        //MArgen
        float margenContenedores = 0.5f;
        // Sizes scale from the article text size: with 1.0 the title is 2.0em, the info row 0.8em
        // and image captions 0.9em.
        float textSize_Titulo = articulo.getTextSize() * 2;
        float textSize_Info = articulo.getTextSize() * 0.8f;
        float textSize_Imagen = articulo.getTextSize() * 0.9f;
        Log.i(tag, "textsizes");
        Log.i(tag, "texto " + articulo.getTextSize());
        Log.i(tag, "titulo: " + textSize_Titulo);
        Log.i(tag, "info: " + textSize_Info);
        Log.i(tag, "imagen: " + textSize_Imagen);
        // toHexString gives the ARGB value without a prefix; replacing "#ff" strips a fully opaque
        // alpha byte, e.g. 0xFF333333 becomes #333333, while any other alpha stays in an
        // eight-digit value.
        String textColor = Integer.toHexString(articulo.getTextColor());
        textColor = "#" + textColor;
        textColor = textColor.replace("#ff", "#");//Para sacar la transparencia
        Log.i(tag, "textColor: " + textColor);
        // Justifies all text, draws faint separators, sizes the title and info rows, puts a dot
        // between info items, gives the URL a monospace family and makes images fill the width.
        String estilo = "* {\n" +
                "  text-align: justify;\n" +
                "  word-wrap: break-word;\n" +
                "  color: " + (textColor) + ";\n" +
                "  margin: 0;\n" +
                "  padding: 0;\n" +
                "  font-family: " + fuenteTexto + ";\n" +
                "  font-size: " + articulo.getTextSize() + ";\n" +
                "}\n" +
                "\n" +
                "html {\n" +
                "  margin: " + articulo.getMargen() + "em;\n" +
                "}\n" +
                "\n" +
                "hr {\n" +
                "  display: block;\n" +
                "  height: 0.1em;\n" +
                "  border: 0;\n" +
                "  border-top: 0.1em solid #000000;\n" +
                "  margin: 1em 0;\n" +
                "  opacity: 0.2;\n" +
                "}\n" +
                "\n" +
                "#contenedorTitulo {\n" +
                "  margin: " + margenContenedores + "em;\n" +
                "}\n" +
                "\n" +
                "#contenedorTitulo p {\n" +
                "  font-size: " + textSize_Titulo + "em;\n" +
                "  font-weight: bold;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo {\n" +
                "  margin: " + margenContenedores + "em;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo ul,\n" +
                "#contenedorInfo ul li,\n" +
                "#contenedorInfo ul li p {\n" +
                "  display: inline;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo p {\n" +
                "  font-size: " + textSize_Info + "em;\n" +
                "  opacity: 0.8;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo *:first-child {\n" +
                "  margin-top: 0;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo * {\n" +
                "  margin-top: 0.5em;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo li:first-child:before {\n" +
                "  content: none !important;\n" +
                "  margin-right: 0;\n" +
                "  margin-left: 0;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo li:before {\n" +
                "  content: '\u26AB';\n" +
                "  opacity: 0.6;\n" +
                "  margin-right: 0.5em;\n" +
                "  margin-left: 0.5em;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo #url {\n" +
                "  font-family: " + fuenteInfo + ";}" +
                " \n" +
                "#contenedorContenido {\n" +
                "  margin: " + (margenContenedores) + "em;\n" +
                "}\n" +
                "\n" +
                "#contenido{\n" +
                "  font-size: " + (articulo.getTextSize()) + "em !important;\n" +
                "}\n" +
                "\n" +
                ".hmedia{\n" +
                "  font-size: " + (textSize_Imagen) + "em !important;\n" +
                "}\n" +
                "\n" +
                ".hmedia img {\n" +
                "  width: 100%;\n" +
                "}\n" +
                "\n" +
                ".hmedia figcaption {\n" +
                "  margin: " + (margenContenedores) + "em;\n" +
                "}";
        return estilo;
    }

    /**
     * Internal bridge between the task and crearArticulo; onArticuloListo always receives a
     * non-null result.
     */
    private interface ListenerArticulo {
        void onArticuloListo(@NonNull JResult result);

        void onError();
    }

    /**
     * What the caller sees: onTerminado with the built article, or onError when the page could not
     * be fetched or extracted.
     */
    public interface ListenerTerminado {
        void onTerminado(@NonNull Articulo articulo);

        void onError();
    }

    public static class BuildContentTask extends AsyncTask<String, JResult, JResult> {
        Context context;
        ListenerArticulo listener;

        BuildContentTask(@NonNull Context context, @NonNull ListenerArticulo listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected JResult doInBackground(String... params) {
            JResult res = null;
            // When offline, no fetch is tried and null is returned, which onPostExecute reports as
            // an error.
            if (UtilesAndroid.getInstance(context).isOnline()) {
                String url = params[0];
                try {
                    HtmlFetcher fetcher = new HtmlFetcher();
                    Log.d(tag, "BuildContentTask().doInBackground(): url:" + url);
                    res = fetcher.fetchAndExtract(url, 5000, true);
                } catch (Exception ex) {
                    Log.d(tag, ex.getLocalizedMessage(), ex);
                }
                // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so
                // the listener hears nothing.
                if (this.isCancelled()) {
                    return null;
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(JResult res) {
            if (res == null) {
                listener.onError();
            } else {
                listener.onArticuloListo(res);
            }
        }
    }
}
