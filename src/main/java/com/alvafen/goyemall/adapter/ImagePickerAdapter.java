package com.alvafen.goyemall.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvafen.goyemall.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked images followed by an add tile while fewer than maxImgCount are picked. A tap on
 * an image reports its index; a tap on the add tile reports the fixed negative position of the
 * adapter (-1 here), so one screen can tell several grids apart.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int maxImgCount;
    /**
     * Image indexes start at 0, so a negative value here cannot be mistaken for an image tap.
     */
    private final int addPosition;
    private ArrayList<ImageItem> mData = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this(mContext, data, maxImgCount, -1);
    }

    ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount, int addPosition) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.maxImgCount = maxImgCount;
        this.addPosition = addPosition;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list, so later changes to the caller's list show only after the next setImages.
     */
    public void setImages(List<ImageItem> data) {
        // A null list throws a NullPointerException from the ArrayList copy.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * The picked images without the add tile; an ArrayList, as the callers cast it to one.
     */
    public List<ImageItem> getImages() {
        // Returns the internal list itself. Changes made through it reach the grid only after a
        // notify.
        return mData;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // For example, a maximum of 9 with 3 picked gives 4 items, the add tile last. With 9
        // picked there are 9 items and no tile.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iv_img;
        private int clickPosition;

        SelectedPicViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
        }

        void bind(int position) {
            // Holders are reused for other positions, so the listener and clickPosition are reset
            // on every bind.
            itemView.setOnClickListener(this);
            // The slot just past the last image exists only when getItemCount added the add tile.
            if (position == mData.size()) {
                iv_img.setImageResource(android.R.drawable.ic_menu_add);
                clickPosition = addPosition;
            } else {
                // mContext must be an Activity for this cast, and ImagePicker needs its image
                // loader set before any image is bound.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, mData.get(position).path, iv_img, 0, 0);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Without a listener, taps do nothing.
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
