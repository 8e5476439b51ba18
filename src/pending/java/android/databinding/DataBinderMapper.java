/*
 * Maps layout resources to their generated data-binding classes in two steps. getLayoutId turns a
 * layout tag string into a layout id, and getDataBinder turns that id plus a root view into a
 * bound ViewDataBinding. convertBrIdToString looks up the name of a binding variable by its index.
 * Anything not listed gets a neutral result, 0 or null, instead of an exception.
 */
package android.databinding;

import android.view.View;

import com.tencent.wegame.hall.databinding.LayoutCreditScoreBinding;
import com.tencent.wegame.story.databinding.AudioStoryDetailLayoutBinding;
import com.tencent.wegame.story.databinding.DirStoryLayoutBinding;
import com.tencent.wegame.story.databinding.DirTopicLayoutBinding;
import com.tencent.wegame.story.databinding.FragmentCampBinding;
import com.tencent.wegame.story.databinding.FragmentCampGameBinding;
import com.tencent.wegame.story.databinding.LayoutCampGameTabIndicatorBinding;
import com.tencent.wegame.story.databinding.LayoutCampTabIndicatorBinding;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsNewsBottomBinding;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsNewsPicBinding;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsNewsTopBinding;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsSheetItemBinding;
import com.tencent.wegame.story.databinding.ListitemStoryFeedsAudioBinding;
import com.tencent.wegame.story.databinding.ListitemStoryFeedsNewsBinding;
import com.tencent.wegame.story.databinding.ListitemStoryFeedsSheetBinding;
import com.tencent.wegame.story.databinding.MusicSubStoryPageBinding;
import com.tencent.wegame.story.databinding.OnlyMusicStoryListItemBinding;
import com.tencent.wegame.story.databinding.OnlyMusicSubStoryPageBinding;
import com.tencent.wegame.story.databinding.OnlyStoryListItemBinding;
import com.tencent.wegame.story.databinding.OnlyVideoStoryListItemBinding;
import com.tencent.wegame.story.databinding.OnlyVideoSubStoryPageBinding;
import com.tencent.wegame.story.databinding.SimpleGameListItemBinding;
import com.tencent.wegame.story.databinding.SimpleNewsListItemBinding;
import com.tencent.wegame.story.databinding.StoryCoverLayoutBinding;
import com.tencent.wegame.story.databinding.TopicStoryListItemBinding;
import com.tencent.wegame.story.databinding.TopicStoryPageBinding;
import com.tencent.wegame.story.databinding.VideoStoryDetailLayoutBinding;
import com.tencent.wegame.story.databinding.VideoSubStoryPageBinding;
import com.tencent.wegamex.R;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 19;

  public DataBinderMapper() {
  }

  /**
   * Picks the generated binding class for layoutId and binds it to view with the given component.
   * For example, R.layout.fragment_camp gives FragmentCampBinding.bind(view, bindingComponent).
   * Any id that is not listed falls through to null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      switch(layoutId) {
        
        case R.layout.audio_story_detail_layout: {
            return AudioStoryDetailLayoutBinding.bind(view, bindingComponent);
        }
        case R.layout.dir_story_layout: {
            return DirStoryLayoutBinding.bind(view, bindingComponent);
        }
        case R.layout.dir_topic_layout: {
            return DirTopicLayoutBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_camp: {
            return FragmentCampBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_camp_game: {
            return FragmentCampGameBinding.bind(view, bindingComponent);
        }
        case R.layout.layout_camp_game_tab_indicator: {
            return LayoutCampGameTabIndicatorBinding.bind(view, bindingComponent);
        }
        case R.layout.layout_camp_tab_indicator: {
            return LayoutCampTabIndicatorBinding.bind(view, bindingComponent);
        }
        // This is the only layout whose binding class comes from the hall package; every other
        // case uses the story package.
        case R.layout.layout_credit_score: {
            return LayoutCreditScoreBinding.bind(view, bindingComponent);
        }
        case R.layout.layout_story_feeds_news_bottom: {
            return LayoutStoryFeedsNewsBottomBinding.bind(view, bindingComponent);
        }
        case R.layout.layout_story_feeds_news_pic: {
            return LayoutStoryFeedsNewsPicBinding.bind(view, bindingComponent);
        }
        case R.layout.layout_story_feeds_news_top: {
            return LayoutStoryFeedsNewsTopBinding.bind(view, bindingComponent);
        }
        case R.layout.layout_story_feeds_sheet_item: {
            return LayoutStoryFeedsSheetItemBinding.bind(view, bindingComponent);
        }
        case R.layout.listitem_story_feeds_audio: {
            return ListitemStoryFeedsAudioBinding.bind(view, bindingComponent);
        }
        case R.layout.listitem_story_feeds_news: {
            return ListitemStoryFeedsNewsBinding.bind(view, bindingComponent);
        }
        case R.layout.listitem_story_feeds_sheet: {
            return ListitemStoryFeedsSheetBinding.bind(view, bindingComponent);
        }
        case R.layout.music_sub_story_page: {
            return MusicSubStoryPageBinding.bind(view, bindingComponent);
        }
        case R.layout.only_music_story_list_item: {
            return OnlyMusicStoryListItemBinding.bind(view, bindingComponent);
        }
        case R.layout.only_music_sub_story_page: {
            return OnlyMusicSubStoryPageBinding.bind(view, bindingComponent);
        }
        case R.layout.only_story_list_item: {
            return OnlyStoryListItemBinding.bind(view, bindingComponent);
        }
        case R.layout.only_video_story_list_item: {
            return OnlyVideoStoryListItemBinding.bind(view, bindingComponent);
        }
        case R.layout.only_video_sub_story_page: {
            return OnlyVideoSubStoryPageBinding.bind(view, bindingComponent);
        }
        case R.layout.simple_game_list_item: {
            return SimpleGameListItemBinding.bind(view, bindingComponent);
        }
        case R.layout.simple_news_list_item: {
            return SimpleNewsListItemBinding.bind(view, bindingComponent);
        }
        case R.layout.story_cover_layout: {
            return StoryCoverLayoutBinding.bind(view, bindingComponent);
        }
        case R.layout.topic_story_list_item: {
            return TopicStoryListItemBinding.bind(view, bindingComponent);
        }
        case R.layout.topic_story_page: {
            return TopicStoryPageBinding.bind(view, bindingComponent);
        }
        case R.layout.video_story_detail_layout: {
            return VideoStoryDetailLayoutBinding.bind(view, bindingComponent);
        }
        case R.layout.video_sub_story_page: {
            return VideoSubStoryPageBinding.bind(view, bindingComponent);
        }
      }
      return null;
  }

  /**
   * Returns null for every layout and set of views, so none of the layouts here is bound from
   * several root views.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
      return null;
  }

  /**
   * Both a null tag and an unknown tag give 0, which matches none of the layout ids that
   * getDataBinder handles, so that path then yields null.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Each tag is the layout name with "layout/" before it and "_0" after it. For example,
    // "layout/topic_story_page_0" gives R.layout.topic_story_page.
    switch(tag) {
      
      case "layout/audio_story_detail_layout_0": {
        return R.layout.audio_story_detail_layout;
      }
      case "layout/dir_story_layout_0": {
        return R.layout.dir_story_layout;
      }
      case "layout/dir_topic_layout_0": {
        return R.layout.dir_topic_layout;
      }
      case "layout/fragment_camp_0": {
        return R.layout.fragment_camp;
      }
      case "layout/fragment_camp_game_0": {
        return R.layout.fragment_camp_game;
      }
      case "layout/layout_camp_game_tab_indicator_0": {
        return R.layout.layout_camp_game_tab_indicator;
      }
      case "layout/layout_camp_tab_indicator_0": {
        return R.layout.layout_camp_tab_indicator;
      }
      case "layout/layout_credit_score_0": {
        return R.layout.layout_credit_score;
      }
      case "layout/layout_story_feeds_news_bottom_0": {
        return R.layout.layout_story_feeds_news_bottom;
      }
      case "layout/layout_story_feeds_news_pic_0": {
        return R.layout.layout_story_feeds_news_pic;
      }
      case "layout/layout_story_feeds_news_top_0": {
        return R.layout.layout_story_feeds_news_top;
      }
      case "layout/layout_story_feeds_sheet_item_0": {
        return R.layout.layout_story_feeds_sheet_item;
      }
      case "layout/listitem_story_feeds_audio_0": {
        return R.layout.listitem_story_feeds_audio;
      }
      case "layout/listitem_story_feeds_news_0": {
        return R.layout.listitem_story_feeds_news;
      }
      case "layout/listitem_story_feeds_sheet_0": {
        return R.layout.listitem_story_feeds_sheet;
      }
      case "layout/music_sub_story_page_0": {
        return R.layout.music_sub_story_page;
      }
      case "layout/only_music_story_list_item_0": {
        return R.layout.only_music_story_list_item;
      }
      case "layout/only_music_sub_story_page_0": {
        return R.layout.only_music_sub_story_page;
      }
      case "layout/only_story_list_item_0": {
        return R.layout.only_story_list_item;
      }
      case "layout/only_video_story_list_item_0": {
        return R.layout.only_video_story_list_item;
      }
      case "layout/only_video_sub_story_page_0": {
        return R.layout.only_video_sub_story_page;
      }
      case "layout/simple_game_list_item_0": {
        return R.layout.simple_game_list_item;
      }
      case "layout/simple_news_list_item_0": {
        return R.layout.simple_news_list_item;
      }
      case "layout/story_cover_layout_0": {
        return R.layout.story_cover_layout;
      }
      case "layout/topic_story_list_item_0": {
        return R.layout.topic_story_list_item;
      }
      case "layout/topic_story_page_0": {
        return R.layout.topic_story_page;
      }
      case "layout/video_story_detail_layout_0": {
        return R.layout.video_story_detail_layout;
      }
      case "layout/video_sub_story_page_0": {
        return R.layout.video_sub_story_page;
      }
    }
    return 0;
  }

  /**
   * Valid indexes run from 0 to one less than the key count. For example, 2 gives "coverEntity", 0
   * gives "_all", and -1 or 8 gives null.
   */
  String convertBrIdToString(int localId) {
    if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[localId];
  }

    /**
     * Holds the variable names in index order, and convertBrIdToString reads them by position, so
     * an entry's place in the array is its id.
     */
    private static class InnerBrLookup {
    static String[] sKeys = new String[]{
            "_all",
            "context",
            "coverEntity",
            "extras",
            "gameInfoEntity",
            "rawData",
            "storyEntity",
            "typeIconRes"};
  }
}
