/*
 * Supplies the pages of a swipeable photo viewer, one page per PhotoDto in the list given to the
 * constructor. instantiateItem inflates each page, loads the image from
 * WebViewAndRestUrls.getBaseUrl() joined with the DTO path after StringUtil.removeFirstSlash, and
 * wires like, unlike, comment and share controls that all act on that page's DTO. Like and unlike
 * start a LikeUnlikeTask and change the DTO's count and liked flag straight away, so pages built
 * again later read the updated values. Comment and share open their activities with the DTO under
 * the extra key "photo".
 */
package net.callalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.activity.CommentsActivity;
import net.callalin.activity.SharePhotoActivity;
import net.callalin.dto.PhotoDto;
import uk.co.senab.photoview.PhotoView;
import net.callalin.task.LikeUnlikeTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

public class ViewPhotoAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<PhotoDto> photos;
    private ImageLoader imageLoader;
    LayoutInflater inflater;

    // constructor
    public ViewPhotoAdapter(Context context, ArrayList<PhotoDto> photos, ImageLoader imageLoader) {
        try {
            this.mContext = context;
            this.photos = photos;
            this.imageLoader = imageLoader;
        } catch (Throwable x) {
            Logger.error(x);
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // Returns 0, after logging, when the constructor was given a null list.
            count = this.photos.size();

        } catch (Throwable x) {
            Logger.error(x);
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a page matches its
        // key only by identity.
        return (view == object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // If inflation throws, the container itself is returned; whatever is returned becomes the
        // key that ViewPager later hands to isViewFromObject and destroyItem.
        View itemView = container;
        try {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the view is added to the container explicitly at the
            // end, after every control is set up; attaching here as well would add it twice.
            itemView = inflater.inflate(R.layout.view_photo_layout, container, false);
            PhotoView imgDisplay = (PhotoView) itemView.findViewById(R.id.image);
            final PhotoDto photoDto = photos.get(position);
            String photoPath =  WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(photoDto.getPath());
            Logger.debug("photoPath :" + photoPath);
            imageLoader.displayImage(photoPath, imgDisplay);
            final ImageView likeImg = (ImageView) itemView.findViewById(R.id.like);
            final ImageView unlikeImg = (ImageView) itemView.findViewById(R.id.unlike);
            ImageView commentImg = (ImageView) itemView.findViewById(R.id.cmt);
            ImageView shareImg = (ImageView) itemView.findViewById(R.id.share);
            TextView commentTxtView = (TextView) itemView.findViewById(R.id.cmtTxtView);
            final TextView likeTxtView = (TextView) itemView.findViewById(R.id.likeTxtView);

            likeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug("Id :" + photoDto);
                    LikeUnlikeTask likeUnlikeTask = new LikeUnlikeTask(new CommentListAdapter(mContext, 0));
                    String actionURL = "/albums/photo/" + photoDto.getId();
                    // Task arguments are the action word, the photo hash and the photo's action
                    // path, e.g. id 42 gives "/albums/photo/42".
                    String args[] = {
                            "like",
                            photoDto.getHash(),
                            actionURL};
                    likeUnlikeTask.execute(args);
                    // The count and buttons change at once, without waiting for the task. The new
                    // count and liked flag are stored in the DTO so a re-created page matches.
                    photoDto.setLikes(photoDto.getLikes() + 1);
                    photoDto.setLiked(true);
                    // With 4 likes stored, a tap makes it 5 and the label "5 " followed by the
                    // like string; the like icon is then swapped for the unlike icon.
                    likeTxtView.setText(photoDto.getLikes() + " " + mContext.getString(R.string.like));
                    likeImg.setVisibility(View.GONE);
                    unlikeImg.setVisibility(View.VISIBLE);
                }
            });

            unlikeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug("Id :" + photoDto);
                    LikeUnlikeTask likeUnlikeTask = new LikeUnlikeTask(new CommentListAdapter(mContext, 0));
                    String actionURL = "/albums/photo/" + photoDto.getId();
                    // Mirrors the like handler with the "unlike" action, taking one from the
                    // stored count and clearing the liked flag.
                    String args[] = {
                            "unlike",
                            photoDto.getHash(),
                            actionURL};
                    likeUnlikeTask.execute(args);
                    photoDto.setLikes(photoDto.getLikes() - 1);
                    photoDto.setLiked(false);
                    likeTxtView.setText(photoDto.getLikes() + " " + mContext.getString(R.string.like));
                    // Swapping the icons keeps exactly one of like and unlike visible, matching
                    // the rule applied when the page is built.
                    unlikeImg.setVisibility(View.GONE);
                    likeImg.setVisibility(View.VISIBLE);
                }
            });

            commentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug("commentImg :" + photoDto);
                    onCommentClick(photoDto);
                }
            });

            shareImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug("shareImg :" + photoDto);
                    Intent i = new Intent(mContext, SharePhotoActivity.class);
                    Bundle b = new Bundle();
                    // The DTO goes whole into the intent as a Serializable extra under "photo",
                    // the same key onCommentClick uses.
                    b.putSerializable("photo", photoDto);
                    i.putExtras(b);
                    mContext.startActivity(i);
                }
            });

            // Counts are shown as the number, a space and a localized word, e.g. "3 " plus the
            // comment string.
            commentTxtView.setText(photoDto.getComments() + " " + mContext.getString(R.string.comment));
            commentTxtView.setVisibility(View.VISIBLE);

            commentTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug("commentTxtView :" + photoDto);
                    onCommentClick(photoDto);
                }
            });

            likeTxtView.setText(photoDto.getLikes() + " " + mContext.getString(R.string.like));
            likeTxtView.setVisibility(View.VISIBLE);
            // Initial icon state follows isLiked: a liked photo shows only the unlike icon, an
            // unliked one only the like icon.
            likeImg.setVisibility(photoDto.isLiked() ? View.GONE : View.VISIBLE);
            unlikeImg.setVisibility(photoDto.isLiked() ? View.VISIBLE : View.GONE);
            // PagerAdapter needs the page added to the container here; destroyItem removes this
            // same view.
            container.addView(itemView);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // object is the view returned by instantiateItem for this position.
            container.removeView((View) object);
        } catch (Throwable x) {
            Logger.error(x);
        }
    }

    private void onCommentClick(PhotoDto photoDto) {
        // Opens CommentsActivity with the DTO under the "photo" extra; called from both the
        // comment icon and the comment count text.
        Intent i = new Intent(mContext, CommentsActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("photo", photoDto);
        i.putExtras(b);
        mContext.startActivity(i);
    }
}
