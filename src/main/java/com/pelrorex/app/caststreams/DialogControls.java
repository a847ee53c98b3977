/*
 * A dialog for a host activity that implements DialogControlsListener. It shows the VAL argument
 * in a label, a seek bar, and the fragment's tag as its message. onAttach binds the host and
 * onCreateDialog builds the view and keeps the label in curr. onStart and onResume then rewrite
 * the label from the arguments, and onResume also reports volume 25 to the host. The seek bar and
 * the Dismiss button only log.
 */
package com.pelrorex.app.caststreams;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class DialogControls extends DialogFragment {
    TextView curr;

    /**
     * Implemented by the host activity to receive a volume number.
     */
    public interface DialogControlsListener {
        void setVolNum(int volNum);
    }

    DialogControlsListener mCallback;

    /**
     * Fails when the fragment attaches if the host does not implement the listener, rather than
     * later at setVolNum.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (DialogControlsListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DialogControlsListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_dialog, null);
        builder.setView(v);

        // Arguments holding a VAL string must be set before showing. The tag given when showing
        // becomes the dialog message.
        String val = getArguments().getString("VAL");
        String tag = getTag();
        curr = (TextView) v.findViewById(R.id.current);
        SeekBar sk = (SeekBar) v.findViewById(R.id.seekBar);

        Log.w("CURR", (String) curr.getText());
        curr.setText(val);
        Log.w("CURR", (String) curr.getText());

        sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.w("Seek", "Progress");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.w("Seek", "Start");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.w("Seek", "Stop");
            }
        });
        // Add action buttons
        builder.setMessage(tag)
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    // Only logs; the AlertDialog closes itself after a button press.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.w("Dismiss", "Dismiss");
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        String val = getArguments().getString("VAL");
        Log.w("RESVAL2", (String) curr.getText());
        curr.setText(val);
        Log.w("RESVAL2", (String) curr.getText());
        // Runs on every resume, so the host receives 25 each time the dialog returns to the
        // foreground.
        mCallback.setVolNum(25);
    }

    @Override
    public void onStart() {
        // onCreateDialog runs before onStart, so curr is already bound here.
        super.onStart();
        String val = getArguments().getString("VAL");
        Log.w("RESVAL2", (String) curr.getText());
        curr.setText(val);
        Log.w("STVAL2", (String) curr.getText());
    }
}
