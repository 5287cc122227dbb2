/*
 * Shows the drawables predefined_1, predefined_2, and so on as a list of previews, and reports a
 * tap with the row's 0-based index. The drawables are found once in the constructor, and the list
 * does not change after that.
 */
package com.example.countdownlwp.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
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

public class PredefinedAdapter extends RecyclerView.Adapter<PredefinedAdapter.PredefinedHolder> {

    private Context mContext;
    private ArrayList<Integer> mDataset;
    private DisplayMetrics displayMetrics;
    private PredefinedListener mListener;

    private int width;
    private int height;


    public PredefinedAdapter(Context context, PredefinedListener predefinedListener) {
        mContext = context;
        mListener = predefinedListener;
        displayMetrics = mContext.getResources().getDisplayMetrics();
        // Half the screen width, with a 16:9 height derived from it. For example, 720 px gives 360
        // by 640.
        width = displayMetrics.widthPixels/2;
        height = (int) (width * 1.7777778F);

        mDataset = new ArrayList<>();
        int i = 1;
        // Probing stops at the first missing number, so the names must be consecutive.
        while (true) {
            int drawableId = mContext.getResources().getIdentifier("predefined_" + i, "drawable", mContext.getPackageName());
            if (drawableId == 0) {
                break;
            }
            mDataset.add(drawableId);
            i++;
        }
    }

    @NonNull
    @Override
    public PredefinedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.predefined_item, parent, false);
        return new PredefinedHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PredefinedHolder holder, int position) {
        // The position is captured at bind time for the click listener below.
        final  int truePosition =  holder.getAdapterPosition();
        Glide.with(mContext).load(mDataset.get(truePosition))
                .into(holder.animPredefinedIV);
        holder.animPredefinedIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the 0-based row index, so a tap on predefined_1 sends 0.
                mListener.onClickPredefined(truePosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class PredefinedHolder extends RecyclerView.ViewHolder {

        ImageView animPredefinedIV;

        public PredefinedHolder(ConstraintLayout v) {
            super(v);
            animPredefinedIV = v.findViewById(R.id.predefined_anim_image_view);

        }
    }

    /**
     * Receives the 0-based index of the tapped preview.
     */
    public interface PredefinedListener{
        void onClickPredefined(int position);
    }
}
