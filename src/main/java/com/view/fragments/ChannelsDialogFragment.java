package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrora.ChannelMenuAdapter;
import com.syvitra.epg.ProgramGuideController;
import com.view.activities.MainActivity;
import com.elviren.tv.R;

/**
 * Full-screen channel picker with a horizontal list, or emptyMessage instead of the list when the
 * controller has no channels.
 */
public class ChannelsDialogFragment extends DialogFragment {
    @BindView(R.id.empty_message)
    TextView emptyMessage;
    private RecyclerView channelRecyclerView;
    private Context context;
    private ProgramGuideController channels;
    private Unbinder unbinder;

    /**
     * The controller is stored on the instance, not in args. onCreateView reads it through this
     * field, so it must be set before the view is created. A fragment that the system recreates
     * takes the activity's controller instead.
     */
    public static ChannelsDialogFragment newInstance(ProgramGuideController channels) {
        ChannelsDialogFragment fragment = new ChannelsDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setChannels(channels);
        return fragment;
    }

    public ProgramGuideController getChannels() {
        return channels;
    }

    public void setChannels(ProgramGuideController channels) {
        this.channels = channels;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        context = getActivity().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (channels == null) channels = ((MainActivity) getActivity()).epgManager;
        View view = inflater.inflate(R.layout.menu_channels_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);

        channelRecyclerView =view.findViewById(R.id.channel_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        channelRecyclerView.setHasFixedSize(true);
        channelRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        channelRecyclerView.setLayoutManager(layoutManager);
        channelRecyclerView.setNestedScrollingEnabled(false);
        ChannelMenuAdapter channelMenuAdapter = new ChannelMenuAdapter(getChannels(), getActivity());                 // pass the channel controller to the adapter
        channelRecyclerView.setAdapter(channelMenuAdapter);
        channelRecyclerView.setItemViewCacheSize(20);
        channelRecyclerView.setDrawingCacheEnabled(true);

        // Channels are matched by reference, so the current channel must be the same object that
        // sits in the list. Only indexes above 5 reach scrollToPosition, with an offset of three: index 10
        // passes 7.
        for(int i = 0; i < channels.getChannels().size(); i ++) {                                       // find current channel and scroll to the channel if it's in the middle of the List
            if(channels.getChannels().get(i) == channels.getCurrentChannel()){
                channels.setCurrentChannel(channels.getCurrentChannel());
                if (i > 5) {                                                                      // scroll to current channel
                    channelRecyclerView.scrollToPosition(i - 3);
                }
            }
        }

        // With an empty list the loop above runs zero times, and the list is swapped for the
        // message.
        if(channels.getChannels().isEmpty()){
            emptyMessage.setVisibility(View.VISIBLE);
            channelRecyclerView.setVisibility(View.GONE);
        }

        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.black_blend_light));  // translucent dialog background
        getDialog().getWindow().setBackgroundDrawable(colorDrawable);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);                                       // dialog without a title bar
        getDialog().setContentView(R.layout.menu_channels_dialog);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Clears only the blur flag and leaves every other window flag as it was.
        params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(params);

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().show();

        // Returns false even after D-pad up calls dismiss(), so the key event is never reported as
        // consumed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {                             // dismiss the dialog when D-pad up is pressed
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)    {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    dismiss();
                }
                return false;
            }
        });
        return view;
    }
        /**
         * Releases emptyMessage. The binding throws if it is unbound a second time.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }
}
