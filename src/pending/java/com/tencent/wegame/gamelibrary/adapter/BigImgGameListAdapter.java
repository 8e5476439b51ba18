/*
 * Backs a horizontally scrolled row of large game cards, where each card can show a video, a GIF
 * or a still image. An optional RefreshCardMultiMediaHelper coordinates playback. During binding,
 * bindMedia creates a video or GIF controller for the card, starts it only if its position equals
 * the helper's shown position, and registers it with the helper under that position. Without a
 * media helper every card falls back to a still image. setGameList stops the helper before
 * refreshing. Clicking a card opens the game detail and, when an event name was given, reports it
 * with the game id. The nested MoodGamesAdapter is a simpler vertical list of game rows with a
 * score, a name and a description.
 */
package com.tencent.wegame.gamelibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.dslist.adapterview.HorizontalLabelLayout;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.gamelibrary.multimedia.IRefreshVideoView;
import com.tencent.wegame.gamelibrary.multimedia.RefreshCardMultiMediaHelper;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.TextViewHelper;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.multimedia.IRefreshGifView;
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil;
import com.tencent.wegame.gamelibrary.util.TagListViewUtil;
import com.tencent.wegame.gameui.GameImgView;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReportServiceProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BigImgGameListAdapter extends BaseAdapter {
    private Context context;
    private List<GameInfo> gameList;
    /**
     * Expected as {width, height} in pixels, applied to each card at inflation.
     */
    private int[] sizes;
    /**
     * When empty or null, card clicks still open the detail page but nothing is reported.
     */
    private String reportEventName;
    /**
     * May stay null, and then bindMedia skips both video and GIF handling.
     */
    private RefreshCardMultiMediaHelper mediaHelper;

    public BigImgGameListAdapter(Context context, int[] sizes, String reportEventName) {
        this.context = context;
        this.sizes = sizes;
        this.reportEventName = reportEventName;
    }

    public void setMediaHelper(RefreshCardMultiMediaHelper mediaHelper) {
        this.mediaHelper = mediaHelper;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter is usable before setGameList.
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGame(position);
    }

    public GameInfo getGame(int position) {
        // Positions at or past the count yield null instead of throwing, and getView logs that
        // case.
        return position < getCount() ? gameList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cards are inflated and sized only when there is no recycled view with a holder tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.new_game_item, parent, false);
            holder = new ViewHolder();
            holder.contentView = convertView.findViewById(R.id.content);
            holder.logoView = (ImageView) convertView.findViewById(R.id.game_logo);
            holder.videoContainer = (ViewGroup) convertView.findViewById(R.id.attach_video_viewgroup);
            holder.nameView = (TextView) convertView.findViewById(R.id.game_name);
            holder.videoStartIcon = convertView.findViewById(R.id.icon_video_start);
            holder.wordsView = (TextView) convertView.findViewById(R.id.game_words);
            holder.scoreView = (TextView) convertView.findViewById(R.id.we_score);
            holder.tagsLayout = convertView.findViewById(R.id.tags);
            holder.platLayout = convertView.findViewById(R.id.plat_list);
            holder.coverBg = convertView.findViewById(R.id.game_card_cover_bg);
            holder.voiceView = convertView.findViewById(R.id.voice);

            convertView.setTag(holder);

            // Sizing applies only when both dimensions are positive; for example {600, 400} gives
            // a card 600 wide and 400 high, and a cover background of (int)(400 * 0.6) = 240 high.
            if (sizes != null && sizes.length == 2 && sizes[0] > 0 && sizes[1] > 0) {
                if (convertView.getLayoutParams() != null) {
                    convertView.getLayoutParams().width = sizes[0];
                    convertView.getLayoutParams().height = sizes[1];
                }
                if (holder.coverBg.getLayoutParams() != null) {
                    holder.coverBg.getLayoutParams().height = (int) (sizes[1] * 0.6);
                }
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The margins are recomputed on every bind, since a recycled card may carry the margins of
        // another position. The first card gets a left margin, the last a right margin, and the
        // rest none. In a one-item list only the left margin applies, because position 0 matches
        // first.
        if (convertView.getLayoutParams() != null) {
            if (position == 0) {
                ((ViewGroup.MarginLayoutParams) convertView.getLayoutParams()).setMargins((int) context.getResources().getDimension(R.dimen.game_library_horizontal_margin), 0, 0, 0);
            } else if (position == getCount() - 1) {
                ((ViewGroup.MarginLayoutParams) convertView.getLayoutParams()).setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.game_library_horizontal_margin), 0);
            } else {
                ((ViewGroup.MarginLayoutParams) convertView.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        }
        final GameInfo game = getGame(position);
        // A null game is logged and the card keeps whatever the recycled view last showed.
        if (game == null) {
            TLog.e(BigImgGameListAdapter.class.getSimpleName(), "gameInfo == null");
        } else {
            // A score string of "0" hides the score with INVISIBLE, keeping its space in the card
            // layout.
            if ("0".equals(game.getLazyWeScoreStr())) {
                holder.scoreView.setVisibility(View.INVISIBLE);
            } else {
                holder.scoreView.setVisibility(View.VISIBLE);
                TextViewHelper.Companion.setText(holder.scoreView, game.getLazyWeScoreStr());
            }

            bindMedia(game, position, holder);

            TextViewHelper.Companion.setText(holder.nameView, game.getGameName());
            if (!TextUtils.isEmpty(game.getGameWord())) {
                holder.wordsView.setVisibility(View.VISIBLE);
                TextViewHelper.Companion.setText(holder.wordsView, game.getGameWord());
            } else {
                holder.wordsView.setVisibility(View.GONE);
            }
            // Tags are bound even when empty, while the platform row is hidden entirely when there
            // are no platforms.
            TagListViewUtil.bindTags(context, holder.tagsLayout , game.getTop3TagsList());
            List<String> top2plats = game.getTop2PlatList();
            if (!CollectionUtils.isEmpty(top2plats)) {
                holder.platLayout.setVisibility(View.VISIBLE);
                TagListViewUtil.bindTags(context, holder.platLayout, top2plats);
            } else {
                holder.platLayout.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so it captures this position's game rather
            // than one from an earlier use of the view.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameLibraryIntentUtil.openGameDetail(context, game.getGameId());
                    final Properties props = new Properties();
                    // Properties rejects null values, so a missing id is reported as an empty
                    // string.
                    props.setProperty("game_id", TextUtils.isEmpty(game.getGameId()) ? "" : game.getGameId());
                    if (!TextUtils.isEmpty(reportEventName)) {
                        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, reportEventName, props);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Chooses one of three modes: video when a video URL exists and a media helper is set, then
     * GIF under the same helper condition, and otherwise a plain logo. Each mode hides the
     * controls of the other modes because holders are recycled.
     */
    private void bindMedia(final GameInfo game, final int position, final ViewHolder holder) {
        if (!TextUtils.isEmpty(game.getGameVideo()) && mediaHelper != null) {
            holder.videoContainer.setVisibility(View.VISIBLE);

            // A fresh controller is built for every bind and tied to this holder's container,
            // start icon and logo view.
            final IRefreshVideoView videoHelper = new IRefreshVideoView(holder.videoContainer, holder.videoStartIcon, holder.logoView, game);
            // Only the card at the helper's shown position starts playing, and every other card is
            // told to stop.
            if (mediaHelper.getShowItemPosition() == position) {
                videoHelper.play();
            } else {
                videoHelper.stop();
            }
            // The controller is handed to the media helper under this card's position.
            mediaHelper.put(position, videoHelper);

            // bind voice toggle
            holder.voiceView.setVisibility(View.VISIBLE);
            // The selected state of the voice toggle mirrors the game's stored mute flag.
            holder.voiceView.setSelected(game.isMute());
            holder.voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new mute flag is the opposite of the current one, so isMute false gives
                    // on = true, which mutes the output, stores true on the game and selects the
                    // icon. Keeping the flag on GameInfo lets it survive rebinding.
                    boolean on = !game.isMute();
                    videoHelper.setOutputMute(on);
                    game.setMute(on);
                    holder.voiceView.setSelected(on);
                }
            });


            // bind video cover
            if (!TextUtils.isEmpty(game.getGameVideoCover())) {
                WGImageLoader.displayImageOnce(game.getGameVideoCover(), holder.logoView);
            } else {
                WGImageLoader.displayImageOnce(game.getGameLogo(), holder.logoView);
            }

            // bind starter icon
            holder.videoStartIcon.setVisibility(View.VISIBLE);
        } else {
            // Video controls are hidden here because a recycled card may have shown a video
            // before.
            holder.videoStartIcon.setVisibility(View.GONE);
            holder.voiceView.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);


            if (!TextUtils.isEmpty(game.getGameGif()) && mediaHelper != null) {
                // bind gif
                if (!TextUtils.isEmpty(game.getGameGif())) {
                    // As with video, only the shown position plays its GIF, and other cards stop
                    // theirs.
                    if (mediaHelper.getShowItemPosition() == position) {
                        IRefreshGifView.Companion.playGif(game.getGameGif(), holder.logoView);
                    } else {
                        IRefreshGifView.Companion.stopGif(game.getGameGif(), holder.logoView);
                    }

                    mediaHelper.put(position, new IRefreshGifView(context,
                            game.getGameGif(), holder.logoView));
                }
            } else {
                // bind normal image
                WGImageLoader.displayImageOnce(game.getGameLogo(), holder.logoView);
            }
        }
    }


    /**
     * Stops any media the helper controls before the new list is shown.
     */
    public void setGameList(List<GameInfo> gameList) {
        this.gameList = gameList;
        if (mediaHelper != null) {
            mediaHelper.stop();
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the card's views so lookups run only at inflation.
     */
    public static class ViewHolder {
        public View contentView;
        public ImageView logoView;
        public ViewGroup videoContainer;
        public View videoStartIcon;
        public View voiceView;
        public TextView nameView;
        public TextView wordsView;
        public TextView scoreView;
        public View coverBg;
        public HorizontalLabelLayout tagsLayout;
        public HorizontalLabelLayout platLayout;
    }

    /**
     * Plain adapter for the vertical game list inside a mood card, binding an image, a score, a
     * name and a description per game.
     */
    public static class MoodGamesAdapter extends BaseAdapter {
        private Context context;
        /**
         * Starts empty so getCount works before any list is set.
         */
        private List<GameInfo> gameList = new ArrayList<>();

        public MoodGamesAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the list reference and refreshes, matching how MoodListAdapter feeds each row's
         * top games.
         */
        public void setGameList(List<GameInfo> gameList) {
            this.gameList = gameList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return gameList.size();
        }

        @Override
        public Object getItem(int position) {
            return getGame(position);
        }

        public GameInfo getGame(int position) {
            return gameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches views only when no tagged recycled view is available.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.mood_game_item, parent, false);
                holder = new ViewHolder();
                holder.logoView = (ImageView) convertView.findViewById(R.id.game_logo);
                holder.nameView = (TextView) convertView.findViewById(R.id.game_name);
                holder.descView = (TextView) convertView.findViewById(R.id.game_desc);
                holder.scoreView = (TextView) convertView.findViewById(R.id.we_score);
                holder.imgLayout = (GameImgView) convertView.findViewById(R.id.game_imglayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GameInfo gameInfo = getGame(position);

            // The image layout gets the mobile-game flag along with the logo URL.
            holder.imgLayout.showImage(gameInfo.isMobileGame(), gameInfo.getGameLogo());

            // Same rule as the big cards: a "0" score is hidden with INVISIBLE.
            if ("0".equals(gameInfo.getLazyWeScoreStr())) {
                holder.scoreView.setVisibility(View.INVISIBLE);
            } else {
                holder.scoreView.setVisibility(View.VISIBLE);
                setText(holder.scoreView, gameInfo.getLazyWeScoreStr());
            }
            setText(holder.nameView, gameInfo.getGameName());
            // The description is removed with GONE when the game has no word text.
            if (TextUtils.isEmpty(gameInfo.getGameWord())) {
                holder.descView.setVisibility(View.GONE);
            } else {
                holder.descView.setVisibility(View.VISIBLE);
                setText(holder.descView, gameInfo.getGameWord());
            }
            return convertView;
        }

        /**
         * Routes all text through TextViewHelper so every field is set the same way.
         */
        private void setText(TextView view, String data) {
            TextViewHelper.Companion.setText(view, data);
        }

        public static class ViewHolder {
            public ImageView logoView;
            public TextView nameView;
            public TextView scoreView;
            public TextView descView;
            public GameImgView imgLayout;
        }
    }
}
