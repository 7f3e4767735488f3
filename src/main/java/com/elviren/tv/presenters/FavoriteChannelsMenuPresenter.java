/*
 * Shows Integer items as a menu for editing a favorite channel list. Item 0 is a name field, 1 is
 * a Save button and 2 is a Delete button, each wired to FavoriteChannelsMenuCallback. The
 * constructor builds one TextWatcher that all holders share. It reports each edit through
 * onNameChanged, and when a newline is typed it trims the text and hides the soft keyboard. The
 * watcher works on the editText field, which is set only when item 0 is bound, so the name field
 * must be bound before any typing reaches the watcher. Binding a button item removes the watcher
 * and editor action from a holder that may earlier have been the name field.
 */
package com.elviren.tv.presenters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.leanback.widget.Presenter;

import com.elviren.tv.R;
import com.obrora.SettingsCardView;

public class FavoriteChannelsMenuPresenter extends Presenter
{
    /**
     * Used for string and color resources and for the InputMethodManager service.
     */
    private final Context context;

    // For maintaining the callback
    private FavoriteChannelsMenuCallback callback;

    // Trims the name and hides the keyboard when enter is typed, and reports name changes
    private final TextWatcher textWatcher;

    // For editing the name of the favorite tv channel list
    private EditText editText;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        FavoriteChannelsMenuViewHolder holder = (FavoriteChannelsMenuViewHolder) viewHolder;

        // Items must be Integers. The comparisons below unbox the item, so a null item throws
        // NullPointerException.
        Integer integer = (Integer)item;

        // In this case the item represents the text edit for the favorite tv channel list
        // name where a user can change the name
        if (integer == 0) {

            holder.nameEdit.setVisibility(View.VISIBLE);
            // The field is filled from callback.getName() before the watcher is added again below.
            // On a holder without the watcher, this first fill does not call onNameChanged.
            holder.nameEdit.setText(callback.getName());
            // Remembers the most recently bound name field, which is where the shared watcher
            // applies its trim and keyboard hiding.
            editText = holder.nameEdit;
            // The listener reports the current text for every editor action. Only a hardware Enter
            // key event (event is not null) also hides the keyboard. Soft keyboard actions usually
            // arrive with a null event and skip that step.
            holder.nameEdit.setOnEditorActionListener((v, actionId, event) -> {

                // No need to check actionId.
                callback.onNameChanged(holder.nameEdit.getText().toString());

                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Hide keyboard after having entered the name
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(holder.nameEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }
                    // Returning false lets the platform's default handling of the action run as
                    // well.
                    return false;
                });
            // Removing before adding keeps at most one copy of the shared watcher on this field
            // when the same holder is bound again.
            holder.nameEdit.removeTextChangedListener(textWatcher);
            holder.nameEdit.addTextChangedListener(textWatcher);

            holder.menuButton.setVisibility(View.GONE);
            // An empty listener replaces any Save or Delete listener left on a recycled holder.
            holder.menuButton.setOnClickListener(v -> {
            });
        }
        else // It is the save button or delete button. They are all represented by an int.
        {
            // Detach the text listeners from the EditText
            holder.nameEdit.setOnEditorActionListener((v, actionId, event) -> false);
            if (textWatcher != null) {
                holder.nameEdit.removeTextChangedListener(textWatcher);
            }
            holder.nameEdit.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.VISIBLE);
            // Only button items get this background here; the name-field branch does not set one.
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.black_1));


            // Values other than 0, 1 and 2 get the button layout and background, but their text
            // and click listener stay as they were.
            if (integer == 1) // Save
            {
                holder.menuButton.setText(context.getString(R.string.save));
                holder.menuButton.setOnClickListener(v -> {
                    callback.onSaveClicked();
                });

            }
            else if (integer == 2) // Delete
            {
                holder.menuButton.setText(context.getString(R.string.delete));
                holder.menuButton.setOnClickListener(v -> {
                    callback.onDeleteClicked();
                });
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_channels_menu, parent, false);

        SettingsCardView cardView = new SettingsCardView(context);

        cardView.addView(view);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        return new FavoriteChannelsMenuViewHolder(cardView);
    }


    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }


    public FavoriteChannelsMenuPresenter(Context context, FavoriteChannelsMenuCallback callback) {
        this.context = context;
        this.callback = callback;

        // One watcher for the presenter's whole life. Which field it trims depends on editText,
        // not on the field that raised the event.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Detects an inserted newline at the insert position. For example, pressing Enter
                // at the end of "News" gives start=4 and count=1, with charAt(4) == '\n', so
                // "News\n" is trimmed to "News". The nested change from setText starts at index 0
                // with 'N', so it does not match again.
                if (count > 0 && start < charSequence.length() && charSequence.charAt(start) == '\n') {
                    editText.setText(editText.getText().toString().trim());

                    //Hide keyboard after Enter key press.
                    InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each change, including the nested change from the trim, so the
                // callback may get several calls for one keystroke.
                callback.onNameChanged(editable.toString());
            }
        };
    }

    public class FavoriteChannelsMenuViewHolder extends ViewHolder {
        public EditText nameEdit;
        public Button menuButton;

        public FavoriteChannelsMenuViewHolder(View view) {
            super(view);
            nameEdit = (EditText) view.findViewById(R.id.et_name);
            menuButton = (Button) view.findViewById(R.id.menu_button);
        }
    }

    /**
     * getName supplies the field's starting text. onNameChanged may get the same text from both
     * the editor action listener and the watcher.
     */
    public interface FavoriteChannelsMenuCallback
    {
        void onNameChanged(String name);
        void onSaveClicked();
        void onDeleteClicked();
        String getName();
    }
}
