/*
 * A reading fragment that fills the llRead layout with one of three kinds of content: a Bible
 * chapter read from BibleDB, a saved favourite, or a daily reading fetched through
 * WebServiceMethod and parsed with Gson. The flags readingBible, readingFav and
 * readingLecturaDiaria record which kind is on screen. Each loader sets one of them and clears the
 * other two, and the text-size, colour, share, copy and speech actions branch on them to redraw or
 * gather text. Verse views carry a Boolean tag as a selection flag, which taps toggle and which
 * drives a contextual action mode and the selected-text actions. The book and chapter are saved in
 * MyPreferences whenever a chapter is drawn, and onCreateView restores them from there.
 */
package com.fensavex.biblia.library;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.common.reflect.TypeToken;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.fensavex.biblia.library.Model.DB.BibleDB;
import com.fensavex.biblia.library.Model.Entitys.Lectura;
import com.fensavex.biblia.library.Model.Entitys.ReadItem;
import com.fensavex.biblia.library.Model.Entitys.VersesDB;
import com.fensavex.biblia.library.Model.Firebase.Favorito;
import com.fensavex.biblia.library.Utils.ResponseCallBack;
import com.fensavex.biblia.library.Utils.Utils;
import com.fensavex.biblia.library.Utils.WebServiceMethod;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Aquí es donde se lee la biblia
 */
public class Read extends Fragment {
    /**
     * Root of the inflated layout. setContenido looks up the header and the scroll view in it on
     * every load.
     */
    private View view;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_CHAPTER = "idChapter";
    private static final String ARG_BOOK = "idBook";

    private int idTestament = 1;
    /**
     * Current book and chapter, both starting at 1. setContenido updates them after drawing, and
     * the copy and share headers print idChapter.
     */
    private int idBook = 1;
    private int idChapter = 1;
    /**
     * Holds one child view per verse, title or description, plus spacer views. Every selection and
     * text-gathering loop walks its children in order.
     */
    private LinearLayout llRead;
    /**
     * Static, so every instance of this fragment shares the same saved header height.
     */
    private static int tvNombreHeight = 0;
    /**
     * This field is assigned only in setContenido. setContenidoFavorito and the
     * daily-reading callback write to it, so setContenido must have run first. onCreateView
     * guarantees this.
     */
    private TextView tvNombreLibro;
    /**
     * Started on the first tap that leaves a verse selected. It is finished when a tap leaves
     * nothing selected, and before addToFavorite leaves the screen.
     */
    private ActionMode mActionMode;
    /**
     * Rebuilt on every chapter load. Its isVisible result decides whether a tap starts a new
     * action mode.
     */
    private ActionBarCallBack actionBarCallBack;
    private MyPreferences myPreference;
    private ActionBar ab;
    private String bookName = "";
    /**
     * Reused by speech and speechAll to launch PlaySpeech.
     */
    Intent intent;
    /**
     * An empty or null value means verses are drawn without highlighting.
     */
    private String textToSearch = "";
    private Context context;
    /**
     * Favourite last shown by setContenidoFavorito. Redraw, share, copy and speech in favourite
     * mode read its body.
     */
    private Favorito actualFav;
    private boolean readingFav = false;
    private boolean readingBible = false;
    private boolean readingLecturaDiaria = false;

        private List<Favorito> favList;
    /**
     * Date of the daily reading on screen, parsed from the first item's guid. It is set only by a
     * successful daily-reading load, and the previous, next and refresh methods shift or reformat
     * it.
     */
    private Date fechaLecturaSelected;
    /**
     * Items of the last parsed daily reading. sharedAllText and copyAll rebuild their text from
     * this list rather than from the views.
     */
    private List<ReadItem> lstLectura;
    /**
     * Id of the long-pressed description view, which equals the id returned when its Lectura was
     * saved.
     */
    private int idLecturaDiariaSelected;
    /**
     * The chapter comes first and the book second, which is the reverse of the order setContenido
     * takes them.
     */
    public static Read newInstance(int chapter, int book) {
        Read fragment = new Read();
        Bundle args = new Bundle();
        args.putInt(ARG_CHAPTER, chapter);
        args.putInt(ARG_BOOK, book);
        // onCreate reads these arguments back, but onCreateView later replaces them with the saved
        // last position.
        fragment.setArguments(args);


        return fragment;
    }
    private ProgressDialog progress;
    /**
     * Shown while a daily reading is fetched and dismissed at the end of the response callback.
     */
    private ProgressDialog dialog;
    private DatabaseReference mDatabase;
    public Read() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Root reference of the default Firebase Realtime Database, obtained once per fragment
        // creation.
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Arguments exist only when the fragment was built through newInstance. A fragment made
        // with the empty constructor keeps the defaults.
        if (getArguments() != null) {
            idChapter = getArguments().getInt(ARG_CHAPTER);
            idBook = getArguments().getInt(ARG_BOOK);
        }
    }

    /**
     * Builds the view, wires scroll-driven header hiding, and draws the chapter. setContenido has
     * to run here so that the header field exists before any other content loader uses it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_read, container, false);
        context = view.getContext();
        ScrollView scrollView = (ScrollView)view.findViewById(R.id.scrollMain);
        // Each scroll event compares the new and old vertical offsets to decide which way the
        // reader moved.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, scrollY 120 with oldScrollY 100 passes true and collapses the
                // header. 80 against 100 passes false and restores it.
                scrollDown(scrollY > oldScrollY);
            }
        });

        // The cast requires the host activity to be an AppCompatActivity, otherwise a
        // ClassCastException is thrown.
        ab = ((AppCompatActivity) getActivity()).getSupportActionBar();

        myPreference = new MyPreferences(context);
        // The last position saved in preferences wins over any book and chapter given as
        // arguments.
        idBook = myPreference.getLastBook();
        idChapter = myPreference.getLastChapter();

        llRead = (LinearLayout) view.findViewById(R.id.llRead);

        setContenido(idBook,idChapter);

        return view;
    }

    /**
     * Genera los TextView de los versículos agregándolos al LinearLayout (llRead)
     *
     * @param libro le envia el número del libro de la biblia que desea leer
     * @param capitulo le envia el número del capitulo que desea leer
     */
    public void setContenido(int libro, int capitulo) {
        // Switching to chapter mode makes later redraws from the size and colour dialogs reload
        // this chapter.
        readingFav = readingLecturaDiaria = false;
        readingBible = true;
        BibleDB db = new BibleDB(context);
        // Verses come from the local database for the given book and chapter, in the order the
        // query returns them.
        List<VersesDB> lstVerses = db.getVerses(libro, capitulo);
        // Clears whatever was shown before, whether a chapter, a favourite or a daily reading.
        llRead.removeAllViews();
        // The header shows the name held in MainActivity.bookName when this runs, not a name
        // looked up from libro, so the caller must set that value first.
        bookName =MainActivity.bookName;
        tvNombreLibro = (TextView) view.findViewById(R.id.tvLActual);
        tvNombreLibro.setText(bookName + ", " + view.getResources().getString(R.string.chapter) + ": " + capitulo);
        // The stored size string is parsed and 10 is added. For example, "14" gives 24 sp, and a
        // non-numeric value throws NumberFormatException.
        tvNombreLibro.setTextSize(Integer.parseInt(myPreference.getTextSize()) + 10);
        tvNombreLibro.setTextColor(Color.BLACK);
        tvNombreLibro.setTypeface(Typeface.DEFAULT_BOLD);

        actionBarCallBack = new ActionBarCallBack(this);

        // Counts verses so the spacer can be appended right after the last one.
        int i = 0;
        for (VersesDB verse : lstVerses) {
            i++;

            String text = "";
            // The search term stays set across chapter changes until search() or setTextToSearch
            // replaces it. Each match is rewritten in bold with its first letter upper-cased,
            // yellow on the dark theme and red on the light one.
            if (textToSearch != null && !textToSearch.isEmpty()) {

                String color = "red";
                if (myPreference.getColor()) {
                    color = "yellow";
                }

                // The verse number and period stay outside the replacement, so only the verse body
                // is highlighted.
                text = verse.getVerseNo() + ". " +
                        Utils.replace(verse.getTexto(), textToSearch, "<b><font color=" + color + ">" +
                                Utils.firstUpper(textToSearch) + "</font></b>");

            } else {

                text = verse.getVerseNo() + ". " + verse.getTexto();
            }

            // Final so the click listener below can flip this view's own tag and typeface.
            final TextView tvVerses = new TextView(context);
            // The id is offset by the verse number plus 300. For example, verse 5 gets R.id.llRead
            // + 305, so ids differ across the verses of one chapter.
            tvVerses.setId(R.id.llRead + (verse.getVerseNo() + 300));
            tvVerses.setFocusable(true);
            // From API 24 the mode flag is required. Older devices use the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvVerses.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));  // for 24 api and more
            } else {
                tvVerses.setText(Html.fromHtml(text));  // or for older api
            }


            tvVerses.setTextColor(Color.BLACK);
            tvVerses.setMovementMethod(new ScrollingMovementMethod());
            // The Boolean tag is the selection flag. isTextSelected, copy, share and speech cast
            // getTag() straight to boolean, so any child those loops walk needs a Boolean tag.
            tvVerses.setTag(false);
            tvVerses.setTextSize(Integer.parseInt(myPreference.getTextSize()) + 10);
            // A true colour preference means the dark theme: white text on black.
            if (myPreference.getColor()) {
                tvVerses.setBackgroundColor(Color.BLACK);
                tvVerses.setTextColor(Color.WHITE);
            } else {
                tvVerses.setBackgroundColor(Color.WHITE);
                tvVerses.setTextColor(Color.BLACK);
            }


            // Each tap flips the verse between bold-selected and plain. It then starts the action
            // mode if something is still selected and no mode is showing, or finishes the mode
            // when nothing is left selected.
            tvVerses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, tapping an unselected verse makes it bold, sets its tag to true
                    // and starts the mode. Tapping it again, with no other verse selected, clears
                    // the tag, and isTextSelected returns false, so the mode is finished.
                    if ((boolean) tvVerses.getTag()) {
                        tvVerses.setTypeface(Typeface.DEFAULT);
                        tvVerses.setTag(false);
                        if (isTextSelected()) {
                            if (!actionBarCallBack.isVisible()) {
                                mActionMode = getActivity().startActionMode(actionBarCallBack);
                            }

                        } else {
                            mActionMode.finish();
                        }

                    } else {
                        tvVerses.setTypeface(Typeface.DEFAULT_BOLD);
                        tvVerses.setTag(true);
                        if (isTextSelected()) {
                            if (!actionBarCallBack.isVisible()) {
                                mActionMode = getActivity().startActionMode(actionBarCallBack);
                            }
                        } else {
                            mActionMode.finish();
                        }
                    }

                }
            });
            llRead.addView(tvVerses);

            // i equals the list size only on the last verse, so one spacer goes at the end. An
            // empty chapter gets no spacer.
            if (i >= lstVerses.size()) {
                //para llenar el espacio entre el final de la lectura y el final de la pantalla
                View view = new View(context);
                view.setMinimumHeight(300);
                // Given a false tag like the verses, so the selection loops read it as unselected.
                view.setTag(false);
                llRead.addView(view);
            }
            ScrollView scrollView = (ScrollView)view.findViewById(R.id.scrollMain);
            // Brings the scroll position back to the top so a newly loaded chapter starts at its
            // first verse.
            scrollView.fullScroll(View.FOCUS_UP);
        }

        view.refreshDrawableState();
        this.idBook = libro;
        this.idChapter = capitulo;
        // Saved so that onCreateView reopens this book and chapter next time.
        myPreference.setLastBook(idBook);
        myPreference.setLastChapter(idChapter);

    }


    /**
     * RenombrarFavorito returns a new favourite with result code 6, and it is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 6) {
            // The favourite arrives as a Serializable extra under the "favorite" key and is drawn
            // in favourite mode.
            setContenidoFavorito((Favorito) data.getSerializableExtra("favorite"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Desmarca todos los textView que estaban seleccionados
     */
    public void unSelectAll() {
        // The try makes the loop skip any child whose tag is not a Boolean and go on with the
        // rest. The action mode is left as it is.
        for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
            try {
                boolean tag = (boolean) llRead.getChildAt(i).getTag();
                if (tag) {
                    llRead.getChildAt(i).setTag(false);
                    ((TextView) llRead.getChildAt(i)).setTypeface(Typeface.DEFAULT);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns true at the first child whose Boolean tag is true. An empty layout gives false.
     * Every child must carry a Boolean tag, or the cast throws.
     */
    private boolean isTextSelected() {
        for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
            boolean tag = (boolean) llRead.getChildAt(i).getTag();
            if (tag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copia al clipboard del dispositivo todos los versículos seleccionados en la Activity Read.
     */
    public void copy() {
        // Selected verse texts are joined in layout order with no separator. A header naming the
        // book and chapter goes before them, and the app name and URL go after.
        String text = "";
        for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
            if ((boolean) llRead.getChildAt(i).getTag()) {
                text += ((TextView) llRead.getChildAt(i)).getText().toString();
            }
        }
        // With nothing selected, text is still the initial literal, so the hint toast asking the
        // reader to select verses is shown instead.
        if (text != "") {
            String header = bookName + ", " + getResources().getString(R.string.chapter) + ": " + idChapter + "\n";
            String footer = text + "\n\n" + getResources().getString(R.string.app_name) + "\n"
                    + getResources().getString(R.string.appURL);
            text = header + footer;

            // Devices older than API 11 only have the text-package clipboard, which takes a plain
            // string. Newer ones take a ClipData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = ClipData.newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.copiadoAlCliboar), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context.getApplicationContext(),
                    getResources().getString(R.string.noHaSeleccionado) + "\n" +
                            getResources().getString(R.string.presione),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Comparte en Cualquiero red social o otro tipo de APP que acepte texto, todos los versículos seleccionados
     */
    public void share() {
        // Builds the same header, verses and footer as copy, then hands the text to any app that
        // accepts plain text, through a chooser.
        String text = "";
        for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
            if ((boolean) llRead.getChildAt(i).getTag()) {
                text += ((TextView) llRead.getChildAt(i)).getText().toString();
            }
        }
        if (text != "") {
            String header = bookName + ", " + getResources().getString(R.string.chapter) + ": " + idChapter + "\n";
            String footer = text + "\n\n" + getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.appURL);
            text = header + footer;

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent,
                    getResources().getString(R.string.compartirUsando)));
        } else {
            Toast.makeText(context.getApplicationContext(),
                    getResources().getString(R.string.noHaSeleccionado) + "\n" +
                            getResources().getString(R.string.presione),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Envía a PlaySpeech los versículos seleccionados (o todos si no hay ninguno seleccionado),
     * separados por "|".
     */
    public void speech() {
        intent = new Intent(context, PlaySpeech.class);
        String[] text;
        String texto = "";
        if (isTextSelected()) {
            for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
                if ((boolean) llRead.getChildAt(i).getTag()) {
                    texto += ((TextView) llRead.getChildAt(i)).getText().toString() + "|";
                }
            }
            // The split pattern is escaped because "|" is a regex operator. Trailing empty strings
            // are dropped, so "1. A|2. B|" gives two entries. A "|" inside a verse would split it
            // as well.
            text = texto.split("\\|");
        } else {
            for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
                // The spacer View after the last verse is not a TextView and is skipped.
                if (llRead.getChildAt(i) instanceof TextView)
                    texto += ((TextView) llRead.getChildAt(i)).getText().toString() + "|";
            }
            text = texto.split("\\|");
        }

        intent.putExtra("text", text);
        startActivity(intent);
    }

    /**
     * Abre un dialog para escoger el tamaño del texto, lo guarda con setTextSize y recarga el contenido actual
     */
    public void changeTextSize() {
        // These are base sizes. Drawing adds 10, so picking "12" shows text at 22 sp.
        final CharSequence[] items = {"10", "12", "14", "16", "18", "20", };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.tamano));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The size is saved first, so the redraw of the current mode below picks it up.
                setTextSize(items[item].toString());
                if(readingBible){
                    setContenido(idBook,idChapter);
                }else if(readingFav){
                    setContenidoFavorito(actualFav);
                }else if(readingLecturaDiaria){
                    // A daily reading is redrawn by fetching it again from the web service for the
                    // same date.
                    actualizarLecturaDiaria();
                }

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Guarda en las preferencias el tamaño del texto escogido en el método changeTextSize.
     *
     * @param size tamaño del texto
     */
    private void setTextSize(String size) {
        myPreference.setTextSize(Integer.parseInt(size));


    }

    /**
     * Flips between the dark and light themes in preferences, then redraws whichever content mode
     * is active so the new colours apply.
     */
    public void setColorText() {
        myPreference.setColor(!myPreference.getColor());
        if(readingBible){
            this.setContenido(idBook,idChapter);
        }else if(readingFav){
            this.setContenidoFavorito(actualFav);
        }else if(readingLecturaDiaria){
            actualizarLecturaDiaria();
        }
    }

    /**
     * Hides the header while the reading scrolls down and shows it again on scrolling up.
     * tvNombreHeight keeps the header's layout height while it is hidden.
     */
    public void scrollDown(boolean toScrollDown){
        // For example, a header 80 px high stores 80 and drops to 0 on a downward scroll, then
        // returns to 80 on the next upward scroll. A constant height such as WRAP_CONTENT (-2) is
        // saved and restored the same way.
        ViewGroup.LayoutParams params = tvNombreLibro.getLayoutParams();
        if (toScrollDown && params.height != 0) {
            tvNombreHeight = params.height;
            params.height = 0;
        } else if (!toScrollDown && params.height == 0) {
            params.height = tvNombreHeight;
        }
        tvNombreLibro.setLayoutParams(params);
    }


    /**
     * Builds the whole visible content as text for the active mode and shares it through a
     * chooser. A favourite gives its body plus footer, and a daily reading gives a dated title
     * plus its items. A chapter gives every verse under a book and chapter header.
     */
    public void sharedAllText() {
        String text = "";
        if(readingFav){
            text = actualFav.body + "\n" + getResources().getString(R.string.app_name) + "\n" +
                    getResources().getString(R.string.appURL);

        }else if(readingLecturaDiaria){
            if((lstLectura != null) && (lstLectura.size() > 0)){
                // The date is the part of the first item's guid before " - ".
                String fecha = lstLectura.get(0).getGuid().split(" - ")[0];
                text = context.getText(R.string.titulo_lectura_diaria) + " " + fecha + "\n\n";

                for (ReadItem lectura : lstLectura) {
                    // Items with an empty title are left out. Each kept item adds its title, a
                    // newline and its description, with nothing between items.
                    if(!lectura.getTitle().equals("")){
                        text += lectura.getTitle() + "\n" + lectura.getDescription();
                    }

                }
                text =  text + "\n\n" + getResources().getString(R.string.app_name) + "\n" +
                        getResources().getString(R.string.appURL);
            }else{
                // No daily items means nothing is shared.
                return;
            }

        }else if(readingBible) {
            // The try skips the spacer view, which is not a TextView, so only verse text is
            // joined.
            for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
                try {
                    text = text + ((TextView) llRead.getChildAt(i)).getText().toString();
                } catch (Exception e) {
                }
            }
            String header = bookName + ", " + getResources().getString(R.string.chapter) + ": " + idChapter + "\n";
            text = text + "\n\n" + getResources().getString(R.string.app_name) + "\n" +
                    getResources().getString(R.string.appURL);
            text = header + text;
        }

        // If no mode flag is set, text stays empty and no chooser opens.
        if(text != "") {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent,
                    getResources().getString(R.string.compartirUsando)));
        }
    }

    /**
     * Gathers the same text as sharedAllText for the active mode but puts it on the clipboard and
     * shows a confirmation toast. An empty daily list returns without copying.
     */
    public void copyAll(){
        String text = "";
        if(readingFav){
            text = actualFav.body + "\n" + getResources().getString(R.string.app_name) + "\n" +
                    getResources().getString(R.string.appURL);

        }else if(readingLecturaDiaria){
            if((lstLectura != null) && (lstLectura.size() > 0)){
                String fecha = lstLectura.get(0).getGuid().split(" - ")[0];
                text = context.getText(R.string.titulo_lectura_diaria) + " " + fecha + "\n\n";

                for (ReadItem lectura : lstLectura) {
                    if(!lectura.getTitle().equals("")){
                        text += lectura.getTitle() + "\n" + lectura.getDescription();
                    }

                }
                text =  text + "\n\n" + getResources().getString(R.string.app_name) + "\n" +
                        getResources().getString(R.string.appURL);
            }else{
                return;
            }

        }else if(readingBible) {

            // Any child that is not a TextView throws on the cast and is skipped.
            for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
                try {
                    text = text + ((TextView) llRead.getChildAt(i)).getText().toString();
                } catch (Exception e) {
                }
            }
            String header = bookName + ", " + getResources().getString(R.string.chapter) + ": " + idChapter + "\n";
            text = text + "\n\n" + getResources().getString(R.string.app_name) + "\n" +
                    getResources().getString(R.string.appURL);
            text = header + text;
        }

        if (text != "") {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = ClipData.newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.copiadoAlCliboar), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Envía a PlaySpeech todo el texto mostrado (favorito o capítulo), separado por "|".
     */
    public void speechAll() {
        // A daily reading is never gathered here. texto stays empty, and PlaySpeech receives an
        // array holding one empty string.
        intent = new Intent(context, PlaySpeech.class);
        String[] text;
        String texto = "";

        if(readingFav){
            // Each digit followed by a period becomes "|" so verse markers act as split points.
            // For example, "1. A 2. B" becomes "| A | B".
            texto = actualFav.body.replaceAll("[0-9][.]", "\\|");
        }else if(readingBible) {
            for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
                try {
                    texto += ((TextView) llRead.getChildAt(i)).getText().toString() + "|";
                } catch (Exception e) {
                }
            }
        }
        text = texto.split("\\|");
        intent.putExtra("text", text);
        startActivity(intent);
    }


    /**
     * Abre un dialog con un inputText para ingresar el texto a buscar
     */
    public void search() {
        // OK stores the term and always redraws the Bible chapter, so it leaves favourite or
        // daily-reading mode. An empty entry clears the highlighting, and CANCEL changes nothing.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.action_find_in_chapter);
        final EditText input = new EditText(context);
        alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                textToSearch = input.getText().toString();
                setContenido(idBook, idChapter);
            }
        });
        alert.setNegativeButton("CANCEL", null);
        alert.show();
    }

    /**
     * Carga el texto la cual se va a buscar
     *
     * @param textToSearch el texto a buscar
     */
    public void setTextToSearch(String textToSearch) {
        // Same effect as confirming the search dialog, for callers that already have the term.
        this.textToSearch = textToSearch;
        setContenido(idBook, idChapter);
    }

    /**
     * Envía los versículos seleccionados a un favorito nuevo o a uno existente
     */
    public void addToFavorite() {

        // The header is followed by each selected verse on its own line. With nothing selected,
        // only the header is passed on.
        String text = bookName + ", " + getResources().getString(R.string.capitulo) + ": " + idChapter + "\n";
        for (int i = 0; i <= llRead.getChildCount() - 1; i++) {
            if ((boolean) llRead.getChildAt(i).getTag()) {
                text += ((TextView) llRead.getChildAt(i)).getText().toString() + "\n";
            }
        }

        CharSequence opciones[] = new CharSequence[]{getResources().getString(R.string.nuevoFavorito),
                getResources().getString(R.string.agregarAExistente)};

        final String finalText = text;

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getResources().getString(R.string.nuevoOExistente));
        alert.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent;
                // Option 0 opens RenombrarFavorito to create a favourite, expecting result code 6
                // back in onActivityResult. Option 1 opens Favoritos to add the text to an
                // existing favourite, with no result expected.
                switch (which) {
                    case 0:

                        intent = new Intent(context, RenombrarFavorito.class);
                        // An index of -1 marks the text as a new favourite rather than an edit.
                        intent.putExtra("favIndex", -1);
                        intent.putExtra("favValue", finalText);
                        // Closing the action mode first removes the selection bar before the next
                        // screen opens.
                        mActionMode.finish();
                        startActivityForResult(intent, 6);
                        break;
                    case 1:
                        intent = new Intent(context, Favoritos.class);
                        intent.putExtra("favValue", finalText);
                        mActionMode.finish();
                        startActivity(intent);
                        break;
                }
            }
        });
        alert.create().show();

    }


    /**
     * Este método devuelve el id del libro en el que se encuentra la pantalla
     *
     * @return el id del libro
     */
    public int getIdBook() {
        return idBook;
    }

    /**
     * Este método devuelve el id del capitulo en el que se encuentra la pantalla
     *
     * @return el id del capitulo
     */
    public int getIdChapter() {
        return idChapter;
    }

    /**
     * Draws a favourite as a single text view under a header showing its title and its formatted
     * date. The spacer follows it.
     */
    public void setContenidoFavorito(Favorito fav) {
        readingFav = true;
        readingBible = readingLecturaDiaria = false;
        llRead.removeAllViews();
        actualFav = fav;

        TextView view = new TextView(context);
        view.setText(fav.body);
        view.setTextSize(Integer.parseInt(myPreference.getTextSize()) + 10);
        if (myPreference.getColor()) {
            view.setBackgroundColor(Color.BLACK);
            view.setTextColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.WHITE);
            view.setTextColor(Color.BLACK);
        }

        Date d = new Date(fav.date);
        // The date pattern comes from the string resource, so it can differ per locale.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.dateFormat));

        // The line break puts the date on a second header line below the title.
        tvNombreLibro.setText(fav.title + "\r\n" + format.format(d));
        llRead.addView(view);

        //para llenar el espacio entre el final de la lectura y el final de la pantalla
        View viewEspacio = new View(context);
        viewEspacio.setMinimumHeight(300);
        viewEspacio.setTag(false);
        llRead.addView(viewEspacio);

    }

    /**
     * Shows a blocking progress dialog and requests the daily reading. The callback parses a JSON
     * array of ReadItem and draws a bold title view and a description view for each item. Mode
     * flags and content change only when the response has no error.
     */
    public void setContenidoLecturaDiaria(String selected) {
        dialog = ProgressDialog.show(context, getString(R.string.load),
                getString(R.string.wait), true);

        WebServiceMethod method = new WebServiceMethod();

        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void callback(Object value, Object value2, boolean error) {
                if(!error) {
                    String result = (String) value;
                    // The anonymous subclass keeps the generic type ArrayList<ReadItem> available
                    // at runtime for Gson.
                    Type collectionType = new TypeToken<ArrayList<ReadItem>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<ReadItem> lstLecturas = gson.fromJson(result, collectionType);

                    readingLecturaDiaria = true;
                    readingBible = readingFav = false;
                    llRead.removeAllViews();
                    // Replaced even when parsing gives null or an empty list, in which case the
                    // layout is left empty.
                    lstLectura = lstLecturas;

                    if ((lstLecturas != null) && (lstLecturas.size() > 0)) {
                        try {
                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            // Takes the date text before " - " in the first guid. If parsing
                            // fails, the previous date is kept.
                            fechaLecturaSelected = formatter.parse(lstLecturas.get(0).getGuid().split(" - ")[0]);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        tvNombreLibro.setText(context.getText(R.string.titulo_lectura_diaria) + " " + lstLecturas.get(0).getGuid().split(" - ")[0]);
                        for (ReadItem lectura : lstLecturas) {

                            TextView tvTitulo = new TextView(context);
                            tvTitulo.setTypeface(Typeface.DEFAULT_BOLD);
                            String titulo = lectura.getTitle();
                            try {
                                // Shows only the part after " : ". For example, "A : B" shows "B".
                                // A title without the separator throws at index 1 and keeps the
                                // full title.
                                titulo = lectura.getTitle().split(" : ")[1];
                            } catch (Exception e) {
                            }
                            tvTitulo.setText(titulo);
                            tvTitulo.setTag(false);

                            TextView tvDescripcion = new TextView(context);
                            tvDescripcion.setText(lectura.getDescription());
                            tvDescripcion.setTag(false);
                            // The reading is stored so the context menu finds it by the view's id.
                            Lectura guardada = new Lectura(lectura.getGuid().split(" - ")[0],
                                    lectura.getTitle(), lectura.getDescription());
                            // The long id returned by save() is narrowed to int and used as the
                            // view id.
                            tvDescripcion.setId((int) guardada.save());

                            // Makes a long press on the description open the copy and share menu
                            // through onCreateContextMenu.
                            registerForContextMenu(tvDescripcion);

                            if (myPreference.getColor()) {
                                tvTitulo.setBackgroundColor(Color.BLACK);
                                tvDescripcion.setBackgroundColor(Color.BLACK);
                                tvTitulo.setTextColor(Color.YELLOW);
                                tvDescripcion.setTextColor(Color.WHITE);
                            } else {
                                tvTitulo.setBackgroundColor(Color.WHITE);
                                tvDescripcion.setBackgroundColor(Color.WHITE);
                                tvTitulo.setTextColor(Color.RED);
                                tvDescripcion.setTextColor(Color.BLACK);
                            }
                            tvTitulo.setTextSize(Integer.parseInt(myPreference.getTextSize()) + 10);
                            tvDescripcion.setTextSize(Integer.parseInt(myPreference.getTextSize()) + 10);

                            llRead.addView(tvTitulo);
                            llRead.addView(tvDescripcion);

                            //para llenar el espacio entre el final de la lectura y el final de la pantalla
                            View viewEspacio = new View(context);
                            viewEspacio.setMinimumHeight(300);
                            viewEspacio.setTag(false);
                            llRead.addView(viewEspacio);

                        }
                    }
                }

                dialog.dismiss();


            }
        };

        try{
            String url = getString(R.string.url_lectura);
            // A URL containing "version" is requested as is. Otherwise the selected date string is
            // appended to it.
            if(url.contains("version")){
                method.getLectura(url,context,callBack);
            }else{
                method.getLectura(url + selected,context,callBack);
            }

        }catch (Exception e ){
        }

    }


    /**
     * Steps the stored date back one day, formats it as year-month-day, and fetches that reading.
     * Calendar rolls over month and year bounds, so the first of a month goes to the last day of
     * the month before.
     */
    public void previousLecturaDiaria() {

        Calendar c = Calendar.getInstance();
        c.setTime(fechaLecturaSelected);
        c.add(Calendar.DATE, -1);
        fechaLecturaSelected = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String lecturaSelected = dateFormat.format(fechaLecturaSelected);
        setContenidoLecturaDiaria(lecturaSelected);
    }

    /**
     * Same as previousLecturaDiaria but one day forward.
     */
    public void nextLecturaDiaria() {

        Calendar c = Calendar.getInstance();
        c.setTime(fechaLecturaSelected);
        c.add(Calendar.DATE, 1);
        fechaLecturaSelected = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String lecturaSelected = dateFormat.format(fechaLecturaSelected);
        setContenidoLecturaDiaria(lecturaSelected);
    }

    /**
     * Fetches the reading for the stored date again so new size or colour settings are applied.
     */
    private void actualizarLecturaDiaria(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String lecturaSelected = dateFormat.format(fechaLecturaSelected);
        setContenidoLecturaDiaria(lecturaSelected);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.menu_contextual, menu);
        // The pressed text view's id is the stored Lectura's id.
        idLecturaDiariaSelected = v.getId();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Both actions rebuild the long-pressed reading from storage by its saved id. If no record
        // is found, nothing is copied or shared.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_contextual_copiar) {

            Lectura lectura = Lectura.findById(Lectura.class, idLecturaDiariaSelected);

            String lecturaToCopy = "";
            if (lectura != null) {
                lecturaToCopy = context.getText(R.string.titulo_lectura_diaria) + " " + lectura.getFecha() + "\n";
                lecturaToCopy += lectura.getTitulo() + "\n" + lectura.getDescripcion() + "\n\n" + getResources().getString(R.string.app_name) + "\n" +
                        getResources().getString(R.string.appURL);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(lecturaToCopy);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = ClipData.newPlainText("Copied Text", lecturaToCopy);
                    clipboard.setPrimaryClip(clip);
                }
                Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.copiadoAlCliboar), Toast.LENGTH_LONG).show();
            }

        } else if (itemId == R.id.menu_contextual_shared) {

            Lectura lectura = Lectura.findById(Lectura.class, idLecturaDiariaSelected);

            String lecturaToCopy = "";
            if (lectura != null) {
                lecturaToCopy = context.getText(R.string.titulo_lectura_diaria) + " " + lectura.getFecha() + "\n";
                lecturaToCopy += lectura.getTitulo() + "\n" + lectura.getDescripcion() + "\n\n" + getResources().getString(R.string.app_name) + "\n" +
                        getResources().getString(R.string.appURL);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, lecturaToCopy);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.compartirUsando)));
            }
        }
        // Each branch ends by returning the superclass result rather than marking the item handled
        // here.
        return super.onContextItemSelected(item);
    }

    public boolean isReadingFav() {
        return readingFav;
    }

    public boolean isReadingBible() {
        return readingBible;
    }

    /**
     * Sets only this flag, leaving the other two flags and the drawn content unchanged.
     */
    public void setReadingFav(boolean readingFav) {
        this.readingFav = readingFav;
    }

    public boolean isReadingLecturaDiaria() {
        return readingLecturaDiaria;
    }
}
