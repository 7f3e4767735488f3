/*
 * An on-screen keyboard view that types into a list of form fields through input connections
 * opened on each field. attach() inflates the key layout once and wires every id in the static ids
 * list to onClick. It then opens an InputConnection per field and records which field is current.
 * onClick routes each key to text commits, deletion, cursor moves, shift, layout switching or
 * prev/next navigation across the fields. fieldViews holds every field, while connectedViews and
 * connections hold, index-aligned, only the fields that yielded a connection. focusedView
 * remembers the last key so that requestFocus returns there, and a Blinker keeps the current field
 * drawn as activated and pressed.
 */
package com.obrora;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.StyleableAttrs;
import com.elviren.tv.R;
import com.app.util.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class Keyboard extends LinearLayout implements View.OnClickListener {
    private static HashMap<String, String> special = new HashMap<>();
    /**
     * Static, so every Keyboard instance shares it; setupAllListeners wires only the ids present
     * when the first attach() inflates the layout, so ids added later get no listener.
     */
    public static ArrayList<Integer> ids = new ArrayList<>();

    /**
     * Chosen by loadLanguage or the language dialog; switchLayout maps each value to its own
     * alphabet layout id.
     */
    private enum Language {EN, ES, UKR, RU}

    /**
     * Uses the caller-supplied doneText when it is non-empty, otherwise the built-in done string.
     */
    private void updateNextLabel() {
        if (doneText != null && doneText.length() > 0)
            nextButton.setText(doneText);
        else
            nextButton.setText(context.getString(R.string.button_done));
    }

    /**
     * When the view's parent is a KeyEditWrapper, the selected state is set on that wrapper
     * instead of on the view itself.
     */
    private void setViewSelected(View view, boolean selected) {
        ViewParent viewParent = view.getParent();
        if (viewParent == null || !(viewParent instanceof KeyEditWrapper))
            view.setSelected(selected);
        else
            ((KeyEditWrapper) viewParent).setSelected(selected);
    }

    private void setupAllListeners() {
        for (int i : ids)
            setupListeners(i);
    }

    /**
     * Next reads as done on the last field and as next elsewhere; prev is enabled only past the
     * first field. Example: three fields with current at index 0 give a next label and a disabled
     * prev. With no fields, next shows the done label but is disabled. A current view missing from
     * fieldViews has index -1, so prev is disabled.
     */
    private void updateNavState() {
        if (fieldViews.size() > 0) {
            if (currentView == fieldViews.get(fieldViews.size() - 1))
                updateNextLabel();
            else
                nextButton.setText(context.getString(R.string.button_next));
            if (currentView != null)
                if (fieldViews.indexOf(currentView) > 0)
                    prevButton.setEnabled(true);
                else
                    prevButton.setEnabled(false);
        } else {
            updateNextLabel();
            nextButton.setEnabled(false);
        }
    }

    /**
     * Maps the stored interface language code to a Language, treating UA as UKR; an unmatched code
     * leaves language unchanged (EN by default) before the matching layout is shown.
     */
    private void loadLanguage() {
        String keyboardLanguage = Preferences.resolveInterfaceLanguage(context);
        if (keyboardLanguage.equals("UA"))
            keyboardLanguage = "UKR";

        if (keyboardLanguage.equals("EN"))
            language = Language.EN;
        if (keyboardLanguage.equals("ES"))
            language = Language.ES;
        if (keyboardLanguage.equals("UKR"))
            language = Language.UKR;
        if (keyboardLanguage.equals("RU"))
            language = Language.RU;
        switchLayout();
    }

     /**
      * Called during prev/next navigation with the neighbouring entry of fieldViews, before that
      * entry is marked selected.
      */
     public interface SelectionListener {
        void onSelect(View tv);
    }

    /**
     * Comes from index 0 of the styled attributes; 0 or -1 makes inflateLayout fall back to the
     * default keyboard_layout.
     */
    private int layoutResId;
    /**
     * Makes inflation and listener wiring happen once per instance, no matter how often attach()
     * runs.
     */
    private boolean inflated;
    /**
     * abcLayout is whichever alphabet layout switchLayout last made visible; the Cyrillic checks
     * in the shift logic test its id.
     */
    private LinearLayout abcLayout, specialLayout;
    
    /**
     * Built by attach(); onKeyDown consults it and getOnKeyListener hands it out.
     */
    private View.OnKeyListener keyListener;
    private SelectionListener selectionListener;

    /**
     * Set to true only by hideNavigation; until then moveLangButton does nothing.
     */
    private boolean langMovable = false;
    private View langToggle;
    private Language language = Language.EN;
    private ImageButton langButton;

    /**
     * Keys whose labels toggleShift rewrites; filled by setupButton when add is true.
     */
    private ArrayList<View> keyButtons = new ArrayList<>();
    /**
     * Each pattern matches only a single ASCII letter, so multi-letter labels such as "ch" need
     * their own checks.
     */
    private Pattern lowerPattern = Pattern.compile("[a-z]"),
            upperPattern = Pattern.compile("[A-Z]");

    private boolean shifted = false;
    /**
     * True means the alphabet layout is shown and the special layout hidden; toggleSpecialLayout
     * flips it and switchLayout resets it to true.
     */
    private boolean specialShown = true;

    /**
     * Maps a key id to the text that key types; keys with no type text are absent, and onClick
     * ignores them.
     */
    private SparseArray<String> typeTexts = new SparseArray<>();
    /**
     * The connection that typed text goes to; while it is null, onClick ignores every key.
     */
    private InputConnection inputConnection;
    /**
     * connections.get(i) was created by connectedViews.get(i); the two lists are filled together
     * in attach() and must stay aligned.
     */
    private ArrayList<InputConnection> connections = new ArrayList<>();
    private ArrayList<View> connectedViews = new ArrayList<>();

    private View currentView;
    /**
     * Every field passed to attach(), in order, including those without a connection; navigation
     * indices are positions in this list.
     */
    private ArrayList<View> fieldViews = new ArrayList<>();

    private KeyButton prevButton;
    private KeyButton nextButton;
    private String doneText = null;
    /**
     * The last key that gained focus, clicked or was reached by focus search; requestFocus and
     * focusLast send focus back here.
     */
    private View focusedView;

    private Blinker blinker = new Blinker();

    public Keyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only reads the layout attribute; the key views are not inflated until the first attach(), so
     * lookups of key ids find nothing before then.
     */
    public Keyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.Keyboard);

        for (int i = 0; i < styledAttrs.getIndexCount(); i++) {
            int index = styledAttrs.getIndex(i);
            // Only index 0 of StyleableAttrs.Keyboard is read; every other attribute index is
            // ignored.
            switch (index) {
                case 0:
                    layoutResId = styledAttrs.getResourceId(index, -1);
                    break;
            }
        }
        // The TypedArray must be recycled after use so the framework can reuse it.
        styledAttrs.recycle();

        this.context = context;
    }

    /**
     * Looks up one key, records its type text, hooks its click and focus listeners and links it
     * back to this keyboard; ids not found in the inflated layout are skipped.
     */
    private void setupButton(int id, boolean add) {
        KeyButton button = findViewById(id);
        if (button != null) {
            String typeText = button.getTypeText();
            // Empty or null type text leaves the id out of typeTexts, so a click on that key types
            // nothing.
            if (typeText != null && typeText.length() > 0)
                typeTexts.put(id, typeText);
            if (button instanceof KeyButton) {
                if (add)
                    keyButtons.add(button);
                button.setAllCaps(false);
                button.keyboard = this;
            }
            button.setOnClickListener(this);
            // Any focus change on a key restarts the blinker, provided a field is current; start()
            // returns early while the loop is already running.
            button.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus)
                    if (view instanceof KeyButton)
                        focusedView = view;

                if (currentView != null)
                    startBlink();
            });
        }
    }

    /**
     * Flips shifted and relabels every key in keyboardButtons: single ASCII letters, the ñ, ch and
     * ll keys, and Cyrillic letters when a Cyrillic layout is visible change case. Example:
     * shifting turns "a" into "A" and "ch" into "CH", while digits stay as they are. Only labels
     * change here; onClick uppercases the typed text separately.
     */
    private void toggleShift() {
        shifted = !shifted;
        for (View v : keyButtons) {
            if (v instanceof KeyButton) {
                Button b = (KeyButton) v;
                if (shifted) {
                    if (b.getText().length() > 0) {
                        if (lowerPattern.matcher(b.getText()).matches())
                            b.setText(b.getText().toString().toUpperCase());
                        if (b.getText().toString().equals("ñ") || b.getText().toString().equals("ch") || b.getText().toString().equals("ll"))
                            b.setText(b.getText().toString().toUpperCase());
                        if (isCyrillicLower(b.getText().toString()))
                            b.setText(b.getText().toString().toUpperCase());
                    }
                } else if (b.getText().length() > 0) {
                    if (upperPattern.matcher(b.getText()).matches())
                        b.setText(b.getText().toString().toLowerCase());
                    if (b.getText().toString().equals("ñ".toUpperCase()) || b.getText().toString().equals("CH") || b.getText().toString().equals("LL"))
                        b.setText(b.getText().toString().toLowerCase());
                    if (isCyrillicUpper(b.getText().toString()))
                        b.setText(b.getText().toString().toLowerCase());
                }
            }
        }
    }

    // Keeps the current field shown as activated and pressed, re-posting itself every 50 ms while attached.
    class Blinker implements Runnable {
        /**
         * Stops start() from scheduling a second loop; it is cleared when a tick finds the view
         * detached, so the next start() begins a new loop.
         */
        boolean running = false;

        public void start() {
            if (running)
                return;
            run();
        }

        @Override
        public void run() {
            if (currentView != null) {
                currentView.setActivated(true);
                // Clearing and then setting pressed on every tick gives the view a fresh
                // pressed-state change each time, even if something else cleared it between ticks.
                currentView.setPressed(false);
                currentView.setPressed(true);
                currentView.invalidate();
            }

            // The loop goes on only while the keyboard is attached to a window; each tick posts
            // itself 50 ms ahead on a new Handler for the calling thread's looper.
            if (isAttachedToWindow()) {
                running = true;
                new Handler().postDelayed(this, 50);
            } else
                running = false;
        }
    }

    private void startBlink() {
        blinker.start();
    }

    /**
     * After the flip, shows one layout, hides the other and moves the language toggle into the
     * shown layout. Then, 10 ms later, it focuses the key that switches back, so repeated presses
     * alternate without moving focus by hand.
     */
    private void toggleSpecialLayout() {
        specialShown = !specialShown;
        if (specialShown) {
            abcLayout.setVisibility(View.VISIBLE);
            moveLangButtonToLast(abcLayout);
            specialLayout.setVisibility(View.GONE);
            new Handler().postDelayed(() -> {
                Button b = findSpecialKey();
                if (b != null)
                    b.requestFocus();
            }, 10);
        } else {
            abcLayout.setVisibility(View.GONE);
            specialLayout.setVisibility(View.VISIBLE);
            moveLangButtonToLast(specialLayout);
            new Handler().postDelayed(() -> {
                KeyButton b = findViewById(R.id.button_keyboard_layout_abc);
                if (b != null)
                    b.requestFocus();
            }, 10);
        }
    }

    /**
     * Tries each language's special-layout key id in turn inside the visible alphabet layout;
     * returns null when that layout is hidden or holds none of them.
     */
    private KeyButton findSpecialKey() {
        if (abcLayout != null && abcLayout.getVisibility() == View.VISIBLE) {
            KeyButton b = abcLayout.findViewById(R.id.button_keyboard_layout_special);
            if (b == null)
                b = abcLayout.findViewById(R.id.button_keyboard_layout_special_es);
            if (b == null)
                b = abcLayout.findViewById(R.id.button_keyboard_ukr_layout_special);
            if (b == null)
                b = abcLayout.findViewById(R.id.button_keyboard_ru_layout_special);
            return b;
        }
        return null;
    }

    /**
     * Hides all four alphabet layouts and then shows the one for language, making it abcLayout and
     * resetting the special-layout state. If that layout is absent from the inflated XML, all
     * alphabet layouts stay hidden and abcLayout keeps its previous value.
     */
    private void switchLayout() {
        LinearLayout s = null;

        LinearLayout eng = findViewById(R.id.keyboard_layout_abc);
        if(eng != null)
            eng.setVisibility(View.GONE);

        LinearLayout es = findViewById(R.id.keyboard_layout_abc_es);
        if(es != null)
            es.setVisibility(View.GONE);

        LinearLayout ukr = findViewById(R.id.keyboard_layout_abc_ukr);
        if(ukr != null)
            ukr.setVisibility(View.GONE);

        LinearLayout ru = findViewById(R.id.keyboard_layout_abc_ru);
        if(ru != null)
            ru.setVisibility(View.GONE);

        switch (language) {
            case EN:
                s = findViewById(R.id.keyboard_layout_abc);
                break;
            case ES:
                s = findViewById(R.id.keyboard_layout_abc_es);
                break;
            case UKR:
                s = findViewById(R.id.keyboard_layout_abc_ukr);
                break;
            case RU:
                s = findViewById(R.id.keyboard_layout_abc_ru);
                break;
            default:
                break;
        }

        if (s != null) {
            if (specialLayout != null)
                specialLayout.setVisibility(View.GONE);
            specialShown = true;
            s.setVisibility(View.VISIBLE);
            moveLangButtonToLast(s);
            abcLayout = s;
        }
    }

    /**
     * Walks fieldViews forward from currentView and returns the connectedViews index of the first
     * later field that has a connection, skipping fields without one. Example: fields [A, B, C]
     * with only A and C connected; from A it returns 1, C's place in connectedViews. It returns -1
     * when there is no such field or currentView is not listed.
     */
    private int nextConnectedIndex(View currentView) {
        int i = fieldViews.indexOf(currentView);
        if (i >= 0) {
            while (++i < fieldViews.size())
                if (connectedViews.indexOf(fieldViews.get(i)) >= 0)
                    return connectedViews.indexOf(fieldViews.get(i));

        }
        return -1;
    }

    /**
     * Mirror of nextConnectedIndex, walking backwards; with fields [A, B, C] and only A and C
     * connected, from C it returns 0.
     */
    private int previousConnectedIndex(View currentView) {
        int i = fieldViews.indexOf(currentView);
        if (i >= 0) {
            while (--i >= 0)
                if (connectedViews.indexOf(fieldViews.get(i)) >= 0)
                    return connectedViews.indexOf(fieldViews.get(i));

        }
        return -1;
    }

    private final Context context;

    /**
     * Order matters here: the layout is inflated before any lookup, loadLanguage then picks
     * abcLayout, and the key listeners are wired afterwards. prevButton and nextButton are looked
     * up last, before updateNavState in attach() uses them.
     */
    private void inflateLayout(Context context) {
        if (layoutResId == 0 || layoutResId == -1)
            LayoutInflater.from(context).inflate(R.layout.keyboard_layout, this, true);
        else
            LayoutInflater.from(context).inflate(layoutResId, this, true);

        abcLayout = findViewById(R.id.keyboard_layout_abc);
        specialLayout = findViewById(R.id.keyboard_layout_special);


        langButton = findViewById(R.id.button_lang);
        if (langButton != null) {
            langButton.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.choose_language));
                // Dialog item 0 selects EN and item 1 selects ES; each choice switches the visible
                // alphabet layout right away.
                builder.setItems(new String[]{"EN", "ES"}, (dialog, which) -> {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            language = Language.EN;
                            switchLayout();
                            break;
                        case 1:
                            language = Language.ES;
                            switchLayout();
                            break;
                    }
                });
                builder.show();
            });
        }

        // Replaces the abcLayout found just above with the layout for the stored language
        // preference.
        loadLanguage();

        setupAllListeners();


        prevButton = findViewById(R.id.button_prev);
        nextButton = findViewById(R.id.button_next);
        langToggle = findViewById(R.id.button_lang);

        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                if (v instanceof KeyButton)
                    focusedView = (KeyButton) v;
        });
    }

    /**
     * Re-parents the language toggle as the first child of v; this happens only once
     * hideNavigation has set langMovable and only when v already has children.
     */
    private void moveLangButton(ViewGroup v) {
        if (!langMovable)
            return;
        if (langToggle == null)
            return;
        if (v == null)
            return;
        if (v.getChildCount() > 0) {
            ViewParent parent = langToggle.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                LinearLayout lay = (LinearLayout) parent;
                lay.removeView(langToggle);
                v.addView(langToggle, 0);
                langToggle.requestLayout();
            }
        }
    }

    /**
     * Moves the toggle into the last child of v, provided that child is a LinearLayout; otherwise
     * nothing changes.
     */
    private void moveLangButtonToLast(ViewGroup v) {
        if (v == null)
            return;

        if (v.getChildCount() > 0) {
            View c = v.getChildAt(v.getChildCount() - 1);
            if (c != null && c instanceof LinearLayout)
                moveLangButton((LinearLayout) c);
        }
    }

    /**
     * True only when the visible alphabet layout is the UKR or RU one and s equals one of the
     * listed lowercase letters; Latin layouts never match, so shift leaves those keys to the ASCII
     * and Spanish checks.
     */
    private boolean isCyrillicLower(String s) {
        if(abcLayout.getId() == R.id.keyboard_layout_abc_ukr || abcLayout.getId() == R.id.keyboard_layout_abc_ru)
            return s.equals("й") || s.equals("ц") || s.equals("у") || s.equals("к")
                    || s.equals("е") || s.equals("н") || s.equals("г") || s.equals("ш")
                    || s.equals("щ") || s.equals("з") || s.equals("х") || s.equals("ъ")
                    || s.equals("ф") || s.equals("ы") || s.equals("в") || s.equals("а")
                    || s.equals("п") || s.equals("р") || s.equals("о") || s.equals("л")
                    || s.equals("д") || s.equals("ж") || s.equals("э") || s.equals("я")
                    || s.equals("ч") || s.equals("с") || s.equals("м") || s.equals("и")
                    || s.equals("т") || s.equals("ь") || s.equals("б") || s.equals("ю")
                    || s.equals("ґ") || s.equals("і") || s.equals("є") || s.equals("ї");
        else return false;
    }

    /**
     * Uppercase counterpart of isCyrillicLower, comparing s against the default-locale uppercase
     * form of each listed letter.
     */
    private boolean isCyrillicUpper(String s) {
        if(abcLayout.getId() == R.id.keyboard_layout_abc_ukr || abcLayout.getId() == R.id.keyboard_layout_abc_ru)
            return s.equals("й".toUpperCase()) || s.equals("ц".toUpperCase()) || s.equals("у".toUpperCase())
                    || s.equals("к".toUpperCase()) || s.equals("е".toUpperCase()) || s.equals("н".toUpperCase())
                    || s.equals("г".toUpperCase()) || s.equals("ш".toUpperCase()) || s.equals("щ".toUpperCase())
                    || s.equals("з".toUpperCase()) || s.equals("х".toUpperCase()) || s.equals("ъ".toUpperCase())
                    || s.equals("ф".toUpperCase()) || s.equals("ы".toUpperCase()) || s.equals("в".toUpperCase())
                    || s.equals("а".toUpperCase()) || s.equals("п".toUpperCase()) || s.equals("р".toUpperCase())
                    || s.equals("о".toUpperCase()) || s.equals("л".toUpperCase()) || s.equals("д".toUpperCase())
                    || s.equals("ж".toUpperCase()) || s.equals("э".toUpperCase()) || s.equals("я".toUpperCase())
                    || s.equals("ч".toUpperCase()) || s.equals("с".toUpperCase()) || s.equals("м".toUpperCase())
                    || s.equals("и".toUpperCase()) || s.equals("т".toUpperCase()) || s.equals("ь".toUpperCase())
                    || s.equals("б".toUpperCase()) || s.equals("ю".toUpperCase())|| s.equals("ґ".toUpperCase())
                    || s.equals("і".toUpperCase()) || s.equals("є".toUpperCase()) || s.equals("ї".toUpperCase());
        else return false;
    }

    /**
     * Puts the cursor after the last character; views that are not EditText are left untouched.
     */
    private void setEndSelection(TextView tv) {
        if (tv instanceof EditText)
            ((EditText) tv).setSelection(tv.getText().length());
    }

    private void setupListeners(int i) {
        setupButton(i, true);
    }

    /**
     * From any field but the last, it clears selection on all fields and reports the next entry to
     * the listener. It then moves inputConnection and currentView to the next connected field,
     * selected, with its cursor at the end. If no later field is connected, the current one is
     * selected again. On the last field, it instead sends IME_ACTION_DONE through the current
     * connection.
     */
    private void moveToNext() {
        // Keeps focus on the next key after navigation, since requestFocus returns to focusedView.
        focusedView = nextButton;
        if (currentView != null) {
            int index = fieldViews.indexOf(currentView);
            if (index >= 0 && index < fieldViews.size() - 1) {
                prevButton.setEnabled(true);
                for (int i = 0; i < fieldViews.size(); i++) {
                    View f = fieldViews.get(i);
                    if (i == index + 1)
                        if (selectionListener != null)
                            selectionListener.onSelect(f);
                    setViewSelected(f, false);
                }
                int connectedIndex = nextConnectedIndex(fieldViews.get(index));
                if (connectedIndex >= 0 && connectedIndex < connections.size()) {
                    inputConnection = connections.get(connectedIndex);
                    View v = connectedViews.get(connectedIndex);
                    setViewSelected(v, true);
                    currentView = v;
                    if (v instanceof TextView) {
                        setEndSelection((TextView) v);
                    }
                } else {
                    if (currentView != null)
                        setViewSelected(currentView, true);
                }
            } else if (index >= 0 && index == fieldViews.size() - 1)
                inputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);
            // index is the position before the move, so starting from the second-to-last field
            // (index 1 of 3) means the new field is last and next now shows the done label.
            if (index >= 0 && index == fieldViews.size() - 2)
                updateNextLabel();
        }
    }

    /**
     * Mirror of moveToNext: it selects the previous connected field and restores the next label
     * when leaving the last field. On reaching index 0 from index 1, it disables prev, clears
     * focusedView and refocuses, which lands on button_1 or next instead of the disabled key.
     */
    private void moveToPrevious() {
        focusedView = prevButton;
        if (currentView != null) {
            int index = fieldViews.indexOf(currentView);
            if (index >= 1 && index < fieldViews.size()) {
                for (int i = 0; i < fieldViews.size(); i++) {
                    View f = fieldViews.get(i);
                    if (i == index - 1)
                        if (selectionListener != null)
                            selectionListener.onSelect(f);
                    setViewSelected(f, false);

                }
                int connectedIndex = previousConnectedIndex(fieldViews.get(index));
                if (connectedIndex >= 0 && connectedIndex < connections.size()) {
                    inputConnection = connections.get(connectedIndex);
                    View v = connectedViews.get(connectedIndex);
                    setViewSelected(v, true);
                    currentView = v;
                    if (v instanceof TextView) {
                        setEndSelection((TextView) v);
                    }
                    if (index >= 0 && index == fieldViews.size() - 1)
                        nextButton.setText(context.getString(R.string.button_next));
                    if (index == 1) {
                        prevButton.setEnabled(false);
                        focusedView = null;
                        requestFocus();
                    }
                } else {
                    if (currentView != null)
                        setViewSelected(currentView, true);
                }
            }
        }
    }

    /**
     * Resets the three field lists and selects current. For each field it forces plain text input,
     * makes TextViews selectable and, for EditText, hides the system soft keyboard on key events:
     * at once, after 1 ms and after 10 ms. Only fields whose onCreateInputConnection is non-null
     * join connections, and the one equal to current becomes inputConnection. If current has no
     * connection, inputConnection keeps its earlier value.
     */
    public void attach(TextView current, ArrayList<View> fields, SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        if (!inflated) {
            inflateLayout(context);
            inflated = true;
        }
        // One EditorInfo is shared by every field's onCreateInputConnection call.
        EditorInfo info = new EditorInfo();

        connections.clear();
        connectedViews.clear();
        fieldViews.clear();

        currentView = current;
        setViewSelected(current, true);

        for (View field : fields) {
            if (field instanceof TextView) {
                TextView tf = (TextView) field;
                tf.setRawInputType(InputType.TYPE_CLASS_TEXT);
                tf.setTextIsSelectable(true);
                if (tf instanceof EditText) {
                    EditText et = (EditText) tf;
                    et.setOnKeyListener((view, keyCode, event) -> {
                        if (context != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                            new Handler().postDelayed(() -> {
                                if (context != null) {
                                    InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm2.hideSoftInputFromWindow(et.getWindowToken(), 0);
                                }
                            }, 1);

                            new Handler().postDelayed(() -> {
                                if (context != null) {
                                    InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm2.hideSoftInputFromWindow(et.getWindowToken(), 0);
                                }
                            }, 10);
                        }

                        // Returning false lets the EditText still handle the key itself.
                        return false;
                    });
                }


            }

            InputConnection ic = field.onCreateInputConnection(info);
            if (ic != null) {
                if (field == current)
                    inputConnection = ic;

                connections.add(ic);
                connectedViews.add(field);
            }

            fieldViews.add(field);
        }

        updateNavState();

        // Declines every key-down event; on other actions it commits the digit for keycodes 0 to 9
        // through inputConnection. Every other key goes unhandled.
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (inputConnection != null) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        return false;

                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_0:
                            inputConnection.commitText("0", 1);
                            return true;
                        case KeyEvent.KEYCODE_1:
                            inputConnection.commitText("1", 1);
                            return true;
                        case KeyEvent.KEYCODE_2:
                            inputConnection.commitText("2", 1);
                            return true;
                        case KeyEvent.KEYCODE_3:
                            inputConnection.commitText("3", 1);
                            return true;
                        case KeyEvent.KEYCODE_4:
                            inputConnection.commitText("4", 1);
                            return true;
                        case KeyEvent.KEYCODE_5:
                            inputConnection.commitText("5", 1);
                            return true;
                        case KeyEvent.KEYCODE_6:
                            inputConnection.commitText("6", 1);
                            return true;
                        case KeyEvent.KEYCODE_7:
                            inputConnection.commitText("7", 1);
                            return true;
                        case KeyEvent.KEYCODE_8:
                            inputConnection.commitText("8", 1);
                            return true;
                        case KeyEvent.KEYCODE_9:
                            inputConnection.commitText("9", 1);
                            return true;
                    }
                }
                return false;
            }
        };

        // Focus moves onto a key 10 ms later, using the focus order in requestFocus.
        new Handler().postDelayed(() -> requestFocus(), 10);
    }

    /**
     * Hides the prev and next keys and lets the language toggle move, placing it at once into the
     * last child of whichever layout is visible.
     */
    public void hideNavigation() {
        Button nb = findViewById(R.id.button_next),
                pb = findViewById(R.id.button_prev);

        View lt = langToggle;

        if (nb != null)
            nb.setVisibility(View.GONE);
        if (pb != null)
            pb.setVisibility(View.GONE);
        if (lt != null) {
            langMovable = true;
            if (abcLayout != null && abcLayout.getVisibility() == View.VISIBLE)
                moveLangButtonToLast(abcLayout);
            else if (specialLayout != null && specialLayout.getVisibility() == View.VISIBLE)
                moveLangButtonToLast(specialLayout);

        }
    }

    /**
     * Records the key that directional focus movement lands on, so focus can later return to it.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View v = super.focusSearch(focused, direction);
        if (v != null && v instanceof KeyButton)
            focusedView = (KeyButton) v;
        return v;
    }

    public View.OnKeyListener getOnKeyListener() {
        return keyListener;
    }

    /**
     * Dispatches by id, treating the per-language copies of each control key alike; any other key
     * types its typeTexts entry. Nothing happens while no connection is set.
     */
    @Override
    public void onClick(View view) {
        if (inputConnection == null)
            return;
        if (view instanceof KeyButton)
            focusedView = (KeyButton) view;
        if (view.getId() == R.id.button_delete ||
                view.getId() == R.id.button_special_delete ||
                view.getId() == R.id.button_delete_es ||
                view.getId() == R.id.button_delete_ukr ||
                view.getId() == R.id.button_delete_ru) {
            // With no selection, one character before the cursor is deleted; with a selection,
            // committing empty text replaces it.
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0)))
                inputConnection.deleteSurroundingText(1, 0);
            else
                inputConnection.commitText("", 1);
        } else if (view.getId() == R.id.button_move_left ||
                view.getId() == R.id.button_move_left_es ||
                view.getId() == R.id.button_move_left_ukr ||
                view.getId() == R.id.button_move_left_ru) {
            moveCursorLeft();
        } else if (view.getId() == R.id.button_move_right ||
                view.getId() == R.id.button_move_right_es ||
                view.getId() == R.id.button_move_right_ukr ||
                view.getId() == R.id.button_move_right_ru) {
            moveCursorRight();
        } else if (view.getId() == R.id.button_next)
            moveToNext();
        else if (view.getId() == R.id.button_prev)
            moveToPrevious();
        else if (view.getId() == R.id.button_shift ||
                view.getId() == R.id.button_shift_es ||
                view.getId() == R.id.button_shift_ukr ||
                view.getId() == R.id.button_shift_ru)
            toggleShift();
        else if (view.getId() == R.id.button_keyboard_layout_special ||
                view.getId() == R.id.button_keyboard_layout_abc ||
                view.getId() == R.id.button_keyboard_layout_special_es ||
                view.getId() == R.id.button_keyboard_ukr_layout_special ||
                view.getId() == R.id.button_keyboard_ru_layout_special)
            toggleSpecialLayout();
        else {
            String text = typeTexts.get(view.getId());
            if (text != null) {
                // Shift uppercases a single ASCII lowercase letter, the ñ, ch and ll texts, and
                // Cyrillic lowercase when a Cyrillic layout is shown. shifted stays on after
                // typing.
                if (shifted && lowerPattern.matcher(text).matches()) {
                    text = text.toUpperCase();
                }
                if (shifted && (text.equals("ñ") || text.equals("ch") || text.equals("ll") ))
                    text = text.toUpperCase();
                if(shifted && isCyrillicLower(text))
                    text = text.toUpperCase();
                inputConnection.commitText(text, 1);
                if (currentView != null && currentView instanceof TextView)
                    startBlink();
            }
        }
    }

    /**
     * Offers the event to keyListener with a null view first; default handling runs only when the
     * listener does not consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!(keyListener != null && keyListener.onKey(null, keyCode, event)))
            return super.onKeyDown(keyCode, event);

        return true;
    }

    /**
     * Focus goes to the last recorded key, else button_1, else next; if none accepts it, normal
     * ViewGroup focus handling runs. A plain requestFocus() call also ends up here.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean r = false;
        if (focusedView != null)
            r = focusedView.requestFocus();
        else if (findViewById(R.id.button_1) != null)
            r = findViewById(R.id.button_1).requestFocus();
        else if (nextButton != null)
            r = nextButton.requestFocus();
        if (!r)
            r = super.requestFocus(direction, previouslyFocusedRect);
        return r;
    }

    /**
     * Refreshes the labels at once, so a new done text shows if the current field is already the
     * last.
     */
    public void setDoneText(String done) {
        doneText = done;
        updateNavState();
    }

    /**
     * Changes only where text goes; currentView, selection and navigation state stay as they were.
     */
    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;
    }

    /**
     * Collapses any selection to one place left of its start; at position 0 nothing changes.
     * Example: a cursor at 3 moves to 2.
     */
    void moveCursorLeft() {
        if (currentView != null && currentView instanceof EditText) {
            EditText et = (EditText) currentView;
            int a = et.getSelectionStart();
            if (a > 0) {
                et.setSelection(a - 1);
            }
        }
    }

    /**
     * Works from the selection start too, so a selection from 2 to 5 becomes a cursor at 3; at the
     * end of the text nothing changes.
     */
    void moveCursorRight() {
        if (currentView != null && currentView instanceof EditText) {
            EditText et = (EditText) currentView;
            int a = et.getSelectionStart();
            if (a < et.getText().length()) {
                et.setSelection(a + 1);
            }
        }
    }

    /**
     * Returns focus to the last key used, or, when no key is recorded, falls back to the order in
     * requestFocus.
     */
    public void focusLast() {
        if (focusedView != null)
            focusedView.requestFocus();
        else
            requestFocus();
    }
}
