/*
 * Binds videos to RecyclerView rows whose layout depends on whether each video is bought and
 * downloaded. getItemViewType picks one of three types, onCreateViewHolder inflates the matching
 * layout and wraps it in a holder, and onBindViewHolder fills in the title and loads the preview
 * with Picasso. Row clicks go to the supplied OnVideoClickListener, and the delete icon on
 * downloaded rows posts a ShowDeleteDialogEvent on the app bus.
 */
package ua.lansaro.selfdefense.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.events.ShowDeleteDialogEvent;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.util.DisplayUtil;

public class VideoListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<Video> mVideoList;
    private Context  mContext;
    private int videoW;
    private int videoH;
    private float density;

    /**
     * Receives the clicked row view itself rather than a position or a video, and is called for
     * rows of all three types.
     */
    private OnVideoClickListener mVideoClickListener;

    public interface OnVideoClickListener{
        void onVideoClick(View view);
    }

    /**
     * Row types returned by getItemViewType; onCreateViewHolder chooses a layout for each of these
     * three.
     */
    private static final int TYPE_BOUGHT_DOWNLOADED = 0;
    private static final int TYPE_BOUGHT_NOT_DOWNLOADED = 1;
    private static final int TYPE_NOT_BOUGHT = 2;


    public VideoListAdapter(List<Video> videoList, Context context, OnVideoClickListener listener) {
        mVideoList = videoList;
        mContext = context;
        mVideoClickListener = listener;
        // Screen density is read once here and used to derive videoH and videoW from 180 and 200
        // through DisplayUtil.pxToDp.
        density = context.getResources().getDisplayMetrics().density;
        videoH = DisplayUtil.pxToDp(180, density);
        videoW = DisplayUtil.pxToDp(200, density);
    }

    @Override
    public int getItemViewType(int position) {
        Video video = mVideoList.get(position);

        // Bought and downloaded is checked first. A bought video not yet downloaded gets type 1,
        // and every unbought video gets type 2 whatever its downloaded flag says.
        return video.isBought() && video.isDownloaded() ? TYPE_BOUGHT_DOWNLOADED : video.isBought() ? TYPE_BOUGHT_NOT_DOWNLOADED : TYPE_NOT_BOUGHT;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int rowLayout = 0;
        switch(viewType) {
            case TYPE_BOUGHT_DOWNLOADED:
                rowLayout = R.layout.video_dowloaded_layout;
                // Only the downloaded layout gets a DownloadedViewHolder, which also looks up the
                // delete icon. The other two types fall through to the shared ViewHolder below.
                View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVideoClickListener.onVideoClick(v);
                    }
                });
                return new DownloadedViewHolder(view);
            case TYPE_BOUGHT_NOT_DOWNLOADED:
                rowLayout = R.layout.video_bought_layout;
                break;

            case TYPE_NOT_BOUGHT:
                rowLayout = R.layout.video_not_bought_layout;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoClickListener.onVideoClick(v);
            }
        });

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The subclass test must come first: a DownloadedViewHolder is also a ViewHolder, so
        // checking the other way round would send it down the plain branch with no delete handler.
        if (viewHolder instanceof DownloadedViewHolder) {
            Video video = mVideoList.get(position);
            DownloadedViewHolder holder = (DownloadedViewHolder) viewHolder;
            holder.mVideoTitle.setText(video.getName());
            // The video's preview path is appended to a fixed base URL. The same default drawable
            // shows while the image loads and if loading fails, and fit() scales the image to the
            // view.
            Picasso.with(mContext)
                    .load("http://media.example" + video.getPreview())
                    .placeholder(R.drawable.video_preview_def)
                    .error(R.drawable.video_preview_def)
                    .fit()
                    .into(holder.mVideoPreview);

            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video is looked up when the icon is clicked, using the position captured
                    // at bind time.
                    App.getBus().post(new ShowDeleteDialogEvent(mVideoList.get(position)));
                }
            });
        } else if (viewHolder instanceof ViewHolder){
            Video video = mVideoList.get(position);
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.mVideoTitle.setText(video.getName());
            Picasso.with(mContext)
                    .load("http://media.example" + video.getPreview())
                    .placeholder(R.drawable.video_preview_def)
                    .fit()
                    .error(R.drawable.video_preview_def)
                    .into(holder.mVideoPreview);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mVideoList == null ? 0 : mVideoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView mVideoTitle;
        public ImageView mVideoPreview;
        public ViewHolder(View itemView) {
            super(itemView);

            mVideoTitle = (TextView) itemView.findViewById(R.id.video_title);
            mVideoPreview = (ImageView) itemView.findViewById(R.id.video_preview);
        }
    }

    public static class DownloadedViewHolder extends ViewHolder{
        public ImageView mDelete;

        public DownloadedViewHolder(View itemView) {
            super(itemView);
            mDelete = (ImageView) itemView.findViewById(R.id.delete_video);
        }
    }
}
