/*
 * Shows a mixed RecyclerView list whose row kind comes from each item's runtime type:
 * AppListResponse.AppInfo items become app rows and String items become code rows. App rows load
 * their icon through the application's shared Volley queue. Tapping the row or its button opens
 * the app's store page. The context used to start activities is captured in onCreateViewHolder, so
 * binding relies on a holder having been created first.
 */
package app.games.ludogame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.response.AppListResponse;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are compile-time constants, so they can serve as case labels. getItemViewType returns
     * them, and both the create and the bind switch branch on them.
     */
    private final int viewTypeApp = 0;
    private final int viewTypeCode = 1;
    private List<Object> items;
    private Context context;

    /**
     * The adapter keeps the caller's list object rather than a copy, so later changes show up on
     * the next bind. The adapter is not told about those changes here.
     */
    public ItemListAdapter(ArrayList<Object> items){
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // An item that is neither a String nor an AppInfo gets view type -1, and that case returns
        // a null holder.
        switch (viewType) {
            case viewTypeApp:
                view = inflater.inflate(R.layout.item_app, parent, false);
                viewHolder = new AppViewHolder(view);
                break;
            case viewTypeCode:
                view = inflater.inflate(R.layout.item_code, parent, false);
                viewHolder = new CodeViewHolder(view);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        switch (viewHolder.getItemViewType()) {
            case viewTypeApp:
                bindAppItem((AppViewHolder) viewHolder, position);
                break;
            case viewTypeCode:
                bindCodeItem((CodeViewHolder) viewHolder, position);
                break;
        }
    }

    private void bindAppItem(AppViewHolder holder, int position) {
        // The cast matches because getItemViewType returns viewTypeApp only for AppInfo items.
        final AppListResponse.AppInfo info = (AppListResponse.AppInfo) items.get(position);
        loadImage(info.getAppIcon(), holder.adIcon);
        // The title shows the app's name, not its package name.
        holder.adTitle.setText(info.getAppName());
        holder.adBody.setText(info.getShortMessage());
        holder.adSocialContext.setText(info.getLongMessage());
        holder.adCallToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market: URI is tried first. If starting that activity throws, for
                    // example because no app handles the scheme, the same package opens as a Play
                    // Store web URL instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.getPackageName())));
                } catch (Exception e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + info.getPackageName())));
                }
            }
        });
        // A tap anywhere on the row does the same as the call-to-action button.
        holder.adUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.getPackageName())));
                } catch (Exception e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + info.getPackageName())));
                }
            }
        });
    }

    public void loadImage(String url, final ImageView imageView) {
        // Max width and height of 0 mean the bitmap is decoded without downscaling. The empty
        // error listener leaves the image view unchanged when a load fails.
        ImageRequest request = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // Going through addToRequestQueue gives the image request a single attempt with the shared
        // timeout.
        LudoApplication.getInstance().addToRequestQueue(request);
    }


    private void bindCodeItem(CodeViewHolder holder, int position) {}

    @Override
    public int getItemViewType(int position) {
        // Strings are checked first, and any type matching neither test yields -1.
        if (items.get(position) instanceof String){
            return viewTypeCode;
        }else if (items.get(position) instanceof AppListResponse.AppInfo){
            return viewTypeApp;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CodeViewHolder extends RecyclerView.ViewHolder {
        public TextView codeText;

        public CodeViewHolder(View itemView) {
            super(itemView);
            codeText = (TextView) itemView.findViewById(R.id.tv_code);

        }
    }

    /**
     * The fields are package-private so that bindAppItem can set them directly.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adUnit;
        ImageView adIcon;
        TextView adTitle;
        TextView adBody;
        ImageView adMedia;
        TextView adSocialContext;
        Button adCallToAction;
        public AppViewHolder(View itemView) {
            super(itemView);
            adUnit = (LinearLayout) itemView.findViewById(R.id.ad_unit);
            adIcon = (ImageView) itemView.findViewById(R.id.ad_icon);
            adTitle = (TextView) itemView.findViewById(R.id.ad_title);
            adBody = (TextView) itemView.findViewById(R.id.ad_body);
            adMedia = (ImageView) itemView.findViewById(R.id.ad_media);
            adSocialContext = (TextView) itemView.findViewById(R.id.ad_social_context);
            adCallToAction = (Button) itemView.findViewById(R.id.ad_call_to_action);
        }
    }
}
