/*
 * Shows a fixed list of 17 face drawables in a RecyclerView and reports the drawable resource id
 * of a tapped face to an AvatarListener. The overridden create and bind callbacks delegate to
 * inflateViewHolder and bindAvatar, which stay public. Each bind also installs a fresh click
 * listener.
 */
package app.games.ludogame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.games.ludogame.R;
import app.games.ludogame.widget.CircularImageView;

public class AvatarAdapter extends RecyclerView.Adapter {

    /**
     * The array index equals the adapter position, and getItemCount returns its length. Adding a
     * face therefore needs both a larger array and an extra assignment in the constructor, or the
     * new slot holds 0.
     */
    private int [] avatarIds = new int[17];
    private AvatarListener listener;
    private Context context;

    public AvatarAdapter(AvatarListener listener){
        avatarIds[0] = R.drawable.face_00;
        avatarIds[1] = R.drawable.face_01;
        avatarIds[2] = R.drawable.face_02;
        avatarIds[3] = R.drawable.face_03;
        avatarIds[4] = R.drawable.face_04;
        avatarIds[5] = R.drawable.face_05;
        avatarIds[6] = R.drawable.face_06;
        avatarIds[7] = R.drawable.face_07;
        avatarIds[8] = R.drawable.face_08;
        avatarIds[9] = R.drawable.face_09;
        avatarIds[10] = R.drawable.face_10;
        avatarIds[11] = R.drawable.face_11;
        avatarIds[12] = R.drawable.face_12;
        avatarIds[13] = R.drawable.face_13;
        avatarIds[14] = R.drawable.face_14;
        avatarIds[15] = R.drawable.face_15;
        avatarIds[16] = R.drawable.face_16;
        // The listener is called on every tap with no null check, so a non-null listener must be
        // passed in.
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AvatarViewHolder instances.
        bindAvatar((AvatarViewHolder) holder, position);
    }

    public AvatarViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_avater, parent, false);
        return new AvatarViewHolder(view);
    }

    public void bindAvatar(AvatarViewHolder viewHolder, final int position) {

        // The listener receives the drawable id, not the position: tapping position 3 delivers
        // R.drawable.face_03. Rebinding a recycled holder replaces its previous click listener.
        viewHolder.avatarImage.setImageResource(avatarIds[position]);
        viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAvatarSelected(avatarIds[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return avatarIds.length;
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {
        public CircularImageView avatarImage;
        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarImage = (CircularImageView) itemView.findViewById(R.id.civ_avater);
        }
    }

    public interface AvatarListener{
        void onAvatarSelected(int id);
    }
}
