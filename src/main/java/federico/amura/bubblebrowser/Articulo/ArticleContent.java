/*
 * Fetches a web page in the background, extracts its article with HtmlFetcher, maps the result to
 * an Articulo coloured by the current theme, and can render an Articulo as a standalone HTML page
 * with inline CSS. crearArticulo stores the application context in a static field and starts a
 * BuildContentTask. It wires the task's private listener to the caller's ListenerTerminado.
 * doInBackground fetches off the main thread, and onPostExecute reports back on it. On success the
 * private listener runs extraer, then calls onTerminado or onError. doInBackground, extraer and
 * the date formatting in crearHTml all read the static context, so crearArticulo must have run
 * before them. crearHTml takes its CSS from crearEstilo.
 */
package federico.amura.bubblebrowser.Articulo;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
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
import federico.amura.bubblebrowser.Articulo.Snacktory.HtmlFetcher;
import federico.amura.bubblebrowser.Articulo.Snacktory.JResult;
import federico.amura.bubblebrowser.Entidades.Articulo;
import federico.amura.bubblebrowser.Preferencias.Pref_Theme;
import federico.amura.bubblebrowser.Soporte.Utiles_ArticuloTema;

import java.util.Date;

public class ArticleContent {
    /**
     * Log tag used for this class's debug and info messages.
     */
    public static final String tag = ArticleContent.class.getSimpleName();

    /**
     * Shared by every task and static method here. It is set only by crearArticulo and is null
     * before the first call.
     */
    private static Context context;

    //////////////
    // INTERNOS //
    //////////////

    public static interface ListenerTerminado {
        /**
         * Public callback. It receives either the finished Articulo or an error with no details.
         */
        void onTerminado(@NonNull Articulo articulo);
        void onError();
    }


    /**
     * Listener de que se creó el artículo.
     */
    private static interface ListenerArticulo {
        /**
         * Internal callback between BuildContentTask and crearArticulo. It carries the raw
         * extraction result before it is mapped to an Articulo.
         */
        void onArticuloListo(@NonNull JResult jresult);
        void onError();
    }




    ///////////
    // TASKS //
    ///////////

    /**
     * Obtiene el contenido
     */
    public static class BuildContentTask extends AsyncTask<String, JResult, JResult> {

        /**
         * Called from onPostExecute, so both of its methods run on the main thread.
         */
        ListenerArticulo listener;

        public BuildContentTask(@NonNull ListenerArticulo listener) {
            super();
            this.listener = listener;
        }

        /**
         * Returns null in three cases: the device is offline, fetching or extraction throws, or
         * the task was cancelled. Only the first URL argument is used.
         */
        @Override
        protected JResult doInBackground(String... objects) {
            JResult result = null;
            if (!UtilesAndroid.getInstance(context).isOnline())
                return result;
            String url = objects[0];
            try {
                Log.d(tag, "BuildContentTask().doInBackground(): url:" + url);
                HtmlFetcher fetcher = new HtmlFetcher();
                result = fetcher.fetchAndExtract(url, 5000, true);
            } catch (Exception e) {
                Log.d(tag, e.getLocalizedMessage(), e);
            }
            // A result that finishes after cancellation is discarded, so a cancelled task never
            // reports success.
            if (isCancelled())
                result = null;
            return result;
        }

        @Override
        protected void onPostExecute(JResult result) {
            // Every null result becomes onError. The caller therefore cannot tell offline, a fetch
            // failure and a cancellation apart.
            if(result == null)
                listener.onError();
            else
                listener.onArticuloListo(result);
        }
    }





    //////////////
    // PUBLICOS //
    //////////////

    public static BuildContentTask crearArticulo(@NonNull Context ctx, String url, ListenerTerminado onFinishedListener) {
        // The application context is stored, so the static field does not hold on to an Activity.
        context = ctx.getApplicationContext();
        BuildContentTask task = new BuildContentTask(new ListenerArticulo() {
            @Override
            public void onArticuloListo(@NonNull JResult jresult) {
                // With a null onFinishedListener the fetch still runs, but its result is neither
                // mapped nor reported.
                if (onFinishedListener != null) {
                    Articulo articulo = extraer(jresult);
                    if (articulo == null)
                        onFinishedListener.onError();
                    else
                        onFinishedListener.onTerminado(articulo);
                }
            }

            @Override
            public void onError() {
                if (onFinishedListener != null)
                    onFinishedListener.onError();
            }


        });
        // The task is returned so the caller can cancel it. Cancellation only suppresses the
        // result; it does not interrupt the fetch already running.
        task.execute(url);
        return task;
    }


    /**
     * Copies the extraction result field by field. Each empty string becomes null, so later checks
     * such as crearHTml's TextUtils.isEmpty treat missing and blank fields the same way. The date
     * is passed through unchanged.
     */
    private static Articulo extraer(JResult result) {
        Articulo articulo = new Articulo();
        //URL
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = null;
        }
        articulo.setUrl(url);
        //Titulo
        String titulo = result.getTitle();
        if (TextUtils.isEmpty(titulo)) {
            titulo = null;
        }
        articulo.setTitulo(titulo);
        //Autor
        String autor = result.getAuthorName();
        if (TextUtils.isEmpty(autor)) {
            autor = null;
        }
        articulo.setAutor(autor);
        //Fecha
        Date fecha = result.getDate();
        articulo.setFecha(fecha);
        //Contenido
        String texto = result.getText();
        if (TextUtils.isEmpty(texto)) {
            texto = null;
        }
        articulo.setTexto(texto);
        //Html
        String htmlContent = result.getHtml();
        if (TextUtils.isEmpty(htmlContent)) {
            htmlContent = null;
        }
        articulo.setHtml(htmlContent);

        //Seteo los colores de fondo y texto
        Pref_Theme p_tema = Pref_Theme.getInstance(context);
        Utiles_ArticuloTema.ArticuloTema tema = p_tema.getArticuloTema();
        // Resolves the theme's colour resource ids to ARGB ints. A null resource theme is passed,
        // so the colours do not depend on any activity theme.
        int colorFondo = ResourcesCompat.getColor(context.getResources(), tema.getColorFondo(), null);
        int colorTexto = ResourcesCompat.getColor(context.getResources(), tema.getColorTexto(), null);
        articulo.setBackgroundColor(colorFondo);
        articulo.setTextColor(colorTexto);

        return articulo;
    }


    /**
     * Builds the head with the charset and a viewport that disables zooming, a Roboto stylesheet
     * link, and the CSS from crearEstilo. The body holds a title block, a rule, an info block,
     * another rule and the content block. The ids set here are the selectors crearEstilo styles.
     */
    public static String crearHTml(@NonNull Articulo articulo) {
        //HEAD
        Head head = new Head();
        Meta meta = new Meta("text/html; charset=utf-8").setHttpEquiv("Content-Type");
        head.appendChild(meta);
        Meta meta2 = new Meta("width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0, height=device-height").setName("viewport");
        head.appendChild(meta2);
        Link linkFuente = new Link().setHref("http://fonts.googleapis.com/css?family=Roboto").setRel("stylesheet").setType("text/css");
        head.appendChild(linkFuente);
        Style style = new Style("text/css").appendText(crearEstilo(articulo));
        head.appendChild(style);


        //Body
        Body body = new Body();
        //TITULO
        Div divTitulo = new Div().setId("contenedorTitulo");
        String titulo = articulo.getTitulo();
        if (TextUtils.isEmpty(titulo)) {
            // A missing title is shown as "No title" rather than leaving the title paragraph
            // empty.
            titulo = "No title";
        }
        P pTitulo = new P().appendText(titulo);
        divTitulo.appendChild(pTitulo);
        body.appendChild(divTitulo);
        body.appendChild(new Hr());

        //INFO
        Div divInfo = new Div().setId("contenedorInfo");
        Ul ulInfo = new Ul();
        //Autor
        String autor = articulo.getAutor();
        // The author item is added only when an author exists, so the info list can be empty.
        if (!TextUtils.isEmpty(autor)) {
            Li li = new Li().appendChild(new P().appendText(autor));
            ulInfo.appendChild(li);
        }

        //Fecha
        String fecha = null;
        if (articulo.getFecha() != null) {
            UtilesFechas utilesFechas = UtilesFechas.getInstance(context);
            // Date formatting goes through UtilesFechas with the static context.
            fecha = utilesFechas.dateFormat(articulo.getFecha());
        }
        if (!TextUtils.isEmpty(fecha)) {
            Li li = new Li().appendChild(new P().appendText(fecha));
            ulInfo.appendChild(li);
        }
        divInfo.appendChild(ulInfo);

        //URL
        String url = articulo.getUrl();
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("https://", "").replace("http://", "").replace("www.", "");
            P p = new P().setId("url").appendText(url);
            divInfo.appendChild(p);
        }

        body.appendChild(divInfo);
        body.appendChild(new Hr());
        //CONTENIDO
        Div divContenido = new Div().setId("contenedorContenido");
        Div divAux = new Div().setId("contenido");
        divContenido.appendChild(divAux);

        String contenidoHtml = articulo.getHtml();
        if (TextUtils.isEmpty(contenidoHtml)) {
            contenidoHtml = "No content";
        } else {
            // Removes anchor tags but keeps their inner markup. For example, <a href="x">Read
            // <b>more</b></a> becomes Read <b>more</b>. (?s) lets an anchor span line breaks. The
            // lazy .*? stops at the first </a>. The \b keeps tags like <abbr> from matching.
            contenidoHtml = contenidoHtml.replaceAll("(?s)<a\\b[^>]*>(.*?)</a>", "$1");//quita los links, dejando su texto
        }
        divAux.appendText(contenidoHtml);
        body.appendChild(divContenido);





        //CREO EL HTML
        String html = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                head.write() +
                body.write() +
                "</html>";

        largeLog(tag, html);

        return html;
    }

    private static void largeLog(String tag, String content) {
    }

    /**
     * Crea el css a partir del articulo
     */
    private static String crearEstilo(@NonNull Articulo articulo) {
        //Datos
        String fontname = "Roboto, sans-serif";
        // Sizes scale from the article text size. For example, a text size of 1.0 gives a 2.0em
        // title, 0.8em info and 0.9em image captions.
        String urlfontname = "Roboto, monospace";
        float margenContenido = 0.5f;
        float textSize_Titulo = articulo.getTextSize() * 2;
        float textSize_Info = articulo.getTextSize() * 0.8f;
        float textSize_Imagen = articulo.getTextSize() * 0.9f;
        Log.i(tag, "textsizes");
        Log.i(tag, "texto " + articulo.getTextSize());
        Log.i(tag, "titulo: " + textSize_Titulo);
        Log.i(tag, "info: " + textSize_Info);
        Log.i(tag, "imagen: " + textSize_Imagen);

        // For an opaque ARGB colour such as 0xFF333333, toHexString gives "ff333333". "#ff333333"
        // then becomes the CSS colour "#333333".
        String textColor = "#" + Integer.toHexString(articulo.getTextColor());
        textColor = textColor.replace("#ff", "#");
        Log.i(tag, "textColor: " + textColor);

        //Obtengo el estilo
        String estilo = "* {\n" +
                "  text-align: justify;\n" +
                "  word-wrap: break-word;\n" +
                "  color: " + textColor + ";\n" +
                "  margin: 0;\n" +
                "  padding: 0;\n" +
                "  font-family: " + fontname + ";\n" +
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
                "  margin: " + margenContenido + "em;\n" +
                "}\n" +
                "\n" +
                "#contenedorTitulo p {\n" +
                "  font-size: " + textSize_Titulo + "em;\n" +
                "  font-weight: bold;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo {\n" +
                "  margin: " + margenContenido + "em;\n" +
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
                "  content: '⚫';\n" +
                "  opacity: 0.6;\n" +
                "  margin-right: 0.5em;\n" +
                "  margin-left: 0.5em;\n" +
                "}\n" +
                "\n" +
                "#contenedorInfo #url {\n" +
                "  font-family: " + urlfontname + ";" +
                "} \n" +
                "#contenedorContenido {\n" +
                "  margin: " + margenContenido + "em;\n" +
                "}\n" +
                "\n" +
                "#contenido{\n" +
                "  font-size: " + articulo.getTextSize() + "em !important;\n" +
                "}\n" +
                "\n" +
                ".hmedia{\n" +
                "  font-size: " + textSize_Imagen + "em !important;\n" +
                "}\n" +
                "\n" +
                ".hmedia img {\n" +
                "  width: 100%;\n" +
                "}\n" +
                "\n" +
                ".hmedia figcaption {\n" +
                "  margin: " + margenContenido + "em;\n" +
                "}";

        // The CSS selectors match the ids that crearHTml assigns (contenedorTitulo,
        // contenedorInfo, url, contenedorContenido and contenido), so renaming one side breaks the
        // styling. The .hmedia rules apply to markup inside the extracted content.
        return estilo;
    }
}
