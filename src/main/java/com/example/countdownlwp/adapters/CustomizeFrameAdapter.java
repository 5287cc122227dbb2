/*
 * Lists either text colors from the customize_text_color string array or timer frame drawables
 * named timer_frame_1, timer_frame_2, and so on, and reports taps to a listener. The mode given to
 * the constructor fixes the data source, the row layout and holder, and what the int passed to
 * onFrameEditorClicked means.
 */
package com.example.countdownlwp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.countdownlwp.R;

import java.util.ArrayList;

public class CustomizeFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mode values. Any type other than COLOR is treated as the frame list.
     */
    public static final int COLOR = 1;
    public static final int FRAME = 2;
    private final int mType;
    private Context mContext;
    /**
     * Holds color ints in COLOR mode and drawable ids otherwise.
     */
    private ArrayList<Integer> mDataset;
    private CustomizeFrameListener mListener;

    public CustomizeFrameAdapter(int type, Context context, CustomizeFrameListener customizeFrameListener) {
        mType = type;
        mContext = context;
        mListener = customizeFrameListener;
        mDataset = new ArrayList<>();
        int i = 1;
        if (mType != COLOR)
            while (true) {
                int drawableId = mContext.getResources().getIdentifier("timer_frame_" + i, "drawable", mContext.getPackageName());
                if (drawableId == 0) {
                    break;
                }
                mDataset.add(drawableId);
                i++;
            }
        else {
            String[] colors = mContext.getResources().getStringArray(R.array.customize_text_color);
            // Each entry must be a string Color.parseColor accepts, such as "#FF0000". An entry it
            // cannot parse throws IllegalArgumentException and ends construction.
            for (i = 0; i < colors.length; i++)
                mDataset.add(Color.parseColor(colors[i]));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConstraintLayout v;
        // The layout is chosen from the adapter mode, not from viewType, so all rows in one
        // adapter share a holder type.
        if (mType == COLOR) {
            v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.color_item, parent, false);
            return new ColorHolder(v);
        } else {
            v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_item, parent, false);
            return new FrameHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // There are no extra rows here, so the adapter position indexes mDataset directly.
        final int truePosition = holder.getAdapterPosition();
        if (holder instanceof ColorHolder) {
            ColorHolder colorHolder = (ColorHolder) holder;
            // The stored color int fills the row's background.
            colorHolder.colorImageView.setBackgroundColor(mDataset.get(truePosition));
            colorHolder.colorImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In COLOR mode the listener's valueClicked carries the color value itself.
                    mListener.onFrameEditorClicked(mDataset.get(truePosition), COLOR);
                }
            });
        } else {
            FrameHolder frameHolder = (FrameHolder) holder;
            Glide.with(mContext).load(mDataset.get(truePosition))
                    .into(frameHolder.frameBg);
            frameHolder.frameBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In FRAME mode it carries the drawable id.
                    mListener.onFrameEditorClicked(mDataset.get(truePosition), FRAME);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Row holder for a frame preview image.
     */
    public static class FrameHolder extends RecyclerView.ViewHolder {
        public ImageView frameBg;

        public FrameHolder(ConstraintLayout v) {
            super(v);
            frameBg = v.findViewById(R.id.frame_image_view);
        }
    }

    /**
     * Row holder whose background shows one color.
     */
    public static class ColorHolder extends RecyclerView.ViewHolder {
        public ImageView colorImageView;

        public ColorHolder(ConstraintLayout v) {
            super(v);
            colorImageView = v.findViewById(R.id.color_holder);
        }
    }

    /**
     * type is COLOR for a color and FRAME for a frame.
     */
    public interface CustomizeFrameListener {
        void onFrameEditorClicked(int valueClicked, int type);
    }
}
