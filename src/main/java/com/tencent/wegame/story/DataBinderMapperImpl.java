/*
 * Maps layout resource ids to this module's binding classes, and maps tag strings back to layout
 * ids, for the androidx data binding library. A call to getDataBinder turns the layout id into a
 * small local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag
 * against the one string expected for that layout and constructs the matching binding. getLayoutId
 * runs the other way, from a tag string to a layout id, and convertBrIdToString turns a binding
 * variable id into its name. All lookup tables are static, filled once by static initialisers and
 * never changed afterwards.
 */
package com.tencent.wegame.story;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.databinding.ActivityVoteDetailBindingImpl;
import com.tencent.wegame.story.databinding.AudioStoryDetailLayoutBindingImpl;
import com.tencent.wegame.story.databinding.DirStoryLayoutBindingImpl;
import com.tencent.wegame.story.databinding.DirTopicLayoutBindingImpl;
import com.tencent.wegame.story.databinding.FragmentStoryCoverLayoutBindingImpl;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsNewsBottomBindingImpl;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsNewsPicBindingImpl;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsNewsTopBindingImpl;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsSheetItemBindingImpl;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsSpecailTabBindingImpl;
import com.tencent.wegame.story.databinding.LayoutStoryFeedsTopMenuBindingImpl;
import com.tencent.wegame.story.databinding.LayoutVoteDetailBottomBarBindingImpl;
import com.tencent.wegame.story.databinding.ListitemStoryFeedsAudioBindingImpl;
import com.tencent.wegame.story.databinding.ListitemStoryFeedsNewsBindingImpl;
import com.tencent.wegame.story.databinding.ListitemStoryFeedsRecommendGameBindingImpl;
import com.tencent.wegame.story.databinding.ListitemStoryFeedsSheetBindingImpl;
import com.tencent.wegame.story.databinding.ListitemStoryFeedsVoteBindingImpl;
import com.tencent.wegame.story.databinding.MusicSubStoryPageBindingImpl;
import com.tencent.wegame.story.databinding.SimpleGameListItemBindingImpl;
import com.tencent.wegame.story.databinding.SimpleNewsListItemBindingImpl;
import com.tencent.wegame.story.databinding.StoryCoverLayoutBindingImpl;
import com.tencent.wegame.story.databinding.VideoStoryDetailLayoutBindingImpl;
import com.tencent.wegame.story.databinding.VideoSubStoryPageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each override answers only for this module's layouts and variable ids, and returns null or 0 for
 * ids it does not know.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  
  /**
   * The local layout constants run from 1 to 27 with no gaps. They start at 1 because
   * SparseIntArray.get returns 0 for an absent key, so 0 means "not a layout of this module", and
   * the check localizedLayoutId > 0 relies on that. A new layout needs an unused constant, an
   * entry in INTERNAL_LAYOUT_ID_LOOKUP, a case in the switch and an entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYVOTEDETAIL = 1;

  private static final int LAYOUT_AUDIOSTORYDETAILLAYOUT = 2;

  private static final int LAYOUT_DIRSTORYLAYOUT = 3;

  private static final int LAYOUT_DIRTOPICLAYOUT = 4;

  private static final int LAYOUT_FRAGMENTSTORYCOVERLAYOUT = 5;

  private static final int LAYOUT_LAYOUTSTORYFEEDSNEWSBOTTOM = 6;

  private static final int LAYOUT_LAYOUTSTORYFEEDSNEWSPIC = 7;

  private static final int LAYOUT_LAYOUTSTORYFEEDSNEWSTOP = 8;

  private static final int LAYOUT_LAYOUTSTORYFEEDSSHEETITEM = 9;

  private static final int LAYOUT_LAYOUTSTORYFEEDSSPECAILTAB = 10;

  private static final int LAYOUT_LAYOUTSTORYFEEDSTOPMENU = 11;

  private static final int LAYOUT_LAYOUTVOTEDETAILBOTTOMBAR = 12;

  private static final int LAYOUT_LISTITEMSTORYFEEDSAUDIO = 13;

  private static final int LAYOUT_LISTITEMSTORYFEEDSNEWS = 14;

  private static final int LAYOUT_LISTITEMSTORYFEEDSRECOMMENDGAME = 15;

  private static final int LAYOUT_LISTITEMSTORYFEEDSSHEET = 16;

  private static final int LAYOUT_LISTITEMSTORYFEEDSVOTE = 17;

  private static final int LAYOUT_MUSICSUBSTORYPAGE = 18;

  private static final int LAYOUT_SIMPLEGAMELISTITEM = 19;

  private static final int LAYOUT_SIMPLENEWSLISTITEM = 20;

  private static final int LAYOUT_STORYCOVERLAYOUT = 21;

  private static final int LAYOUT_VIDEOSTORYDETAILLAYOUT = 22;

  private static final int LAYOUT_VIDEOSUBSTORYPAGE = 23;

  /**
   * The four camp layouts take the last constants, 24 to 27. Their cases in getDataBinder name the
   * binding classes by full package path instead of through imports, which behaves the same.
   */
  private static final int LAYOUT_FRAGMENTCAMP = 24;

  private static final int LAYOUT_FRAGMENTCAMPGAME = 25;

  private static final int LAYOUT_LAYOUTCAMPTABINDICATOR = 26;

  private static final int LAYOUT_LAYOUTCAMPGAMETABINDICATOR = 27;

  /**
   * The capacity of 27 matches the number of entries put below. Keys are R.layout ids and values
   * are the LAYOUT_ constants used by the switch in getDataBinder.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Each R.layout id maps to exactly one constant. SparseIntArray.put replaces an existing key,
    // so adding the same layout id twice would keep only the last value. Two layouts sharing one
    // constant would both reach the same case and fail its tag check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vote_detail, LAYOUT_ACTIVITYVOTEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.audio_story_detail_layout, LAYOUT_AUDIOSTORYDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dir_story_layout, LAYOUT_DIRSTORYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dir_topic_layout, LAYOUT_DIRTOPICLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_story_cover_layout, LAYOUT_FRAGMENTSTORYCOVERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_story_feeds_news_bottom, LAYOUT_LAYOUTSTORYFEEDSNEWSBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_story_feeds_news_pic, LAYOUT_LAYOUTSTORYFEEDSNEWSPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_story_feeds_news_top, LAYOUT_LAYOUTSTORYFEEDSNEWSTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_story_feeds_sheet_item, LAYOUT_LAYOUTSTORYFEEDSSHEETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_story_feeds_specail_tab, LAYOUT_LAYOUTSTORYFEEDSSPECAILTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_story_feeds_top_menu, LAYOUT_LAYOUTSTORYFEEDSTOPMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_vote_detail_bottom_bar, LAYOUT_LAYOUTVOTEDETAILBOTTOMBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_story_feeds_audio, LAYOUT_LISTITEMSTORYFEEDSAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_story_feeds_news, LAYOUT_LISTITEMSTORYFEEDSNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_story_feeds_recommend_game, LAYOUT_LISTITEMSTORYFEEDSRECOMMENDGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_story_feeds_sheet, LAYOUT_LISTITEMSTORYFEEDSSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_story_feeds_vote, LAYOUT_LISTITEMSTORYFEEDSVOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.music_sub_story_page, LAYOUT_MUSICSUBSTORYPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_game_list_item, LAYOUT_SIMPLEGAMELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_news_list_item, LAYOUT_SIMPLENEWSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.story_cover_layout, LAYOUT_STORYCOVERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_story_detail_layout, LAYOUT_VIDEOSTORYDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_sub_story_page, LAYOUT_VIDEOSUBSTORYPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camp, LAYOUT_FRAGMENTCAMP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camp_game, LAYOUT_FRAGMENTCAMPGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_camp_tab_indicator, LAYOUT_LAYOUTCAMPTABINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_camp_game_tab_indicator, LAYOUT_LAYOUTCAMPGAMETABINDICATOR);
  }
  
  /**
   * Returns the binding for a single root view in three steps: id lookup, tag check, construction.
   * For example, R.layout.dir_story_layout looks up to 3, the tag must be exactly
   * "layout/dir_story_layout_0", and the result is a new DirStoryLayoutBindingImpl built from the
   * component and the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Converts the resource id into the dense range 1 to 27 so the switch below can use constant
    // cases.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 means layoutId is not in the table; that skips every check, including the tag
    // check, and falls through to return null.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong here, so views of other layouts may
      // carry no tag without raising an error.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag fails with RuntimeException instead of returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every constant from 1 to 27 has a case, and every case either returns or throws, so for a
      // known id control never reaches the final return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYVOTEDETAIL: {
          // Calling equals on the literal works for a tag of any type; a non-String tag never
          // matches and reaches the throw below.
          if ("layout/activity_vote_detail_0".equals(tag)) {
            return new ActivityVoteDetailBindingImpl(component, view);
          }
          // The message names the expected layout and includes the received tag through string
          // concatenation, so a view inflated from a different layout can be told apart from a
          // wrong layout id.
          throw new IllegalArgumentException("The tag for activity_vote_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOSTORYDETAILLAYOUT: {
          if ("layout/audio_story_detail_layout_0".equals(tag)) {
            return new AudioStoryDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_story_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIRSTORYLAYOUT: {
          if ("layout/dir_story_layout_0".equals(tag)) {
            return new DirStoryLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dir_story_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIRTOPICLAYOUT: {
          if ("layout/dir_topic_layout_0".equals(tag)) {
            return new DirTopicLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dir_topic_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTORYCOVERLAYOUT: {
          if ("layout/fragment_story_cover_layout_0".equals(tag)) {
            return new FragmentStoryCoverLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_story_cover_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTORYFEEDSNEWSBOTTOM: {
          if ("layout/layout_story_feeds_news_bottom_0".equals(tag)) {
            return new LayoutStoryFeedsNewsBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_story_feeds_news_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTORYFEEDSNEWSPIC: {
          if ("layout/layout_story_feeds_news_pic_0".equals(tag)) {
            return new LayoutStoryFeedsNewsPicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_story_feeds_news_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTORYFEEDSNEWSTOP: {
          if ("layout/layout_story_feeds_news_top_0".equals(tag)) {
            return new LayoutStoryFeedsNewsTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_story_feeds_news_top is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTORYFEEDSSHEETITEM: {
          if ("layout/layout_story_feeds_sheet_item_0".equals(tag)) {
            return new LayoutStoryFeedsSheetItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_story_feeds_sheet_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTORYFEEDSSPECAILTAB: {
          if ("layout/layout_story_feeds_specail_tab_0".equals(tag)) {
            return new LayoutStoryFeedsSpecailTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_story_feeds_specail_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTORYFEEDSTOPMENU: {
          if ("layout/layout_story_feeds_top_menu_0".equals(tag)) {
            return new LayoutStoryFeedsTopMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_story_feeds_top_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVOTEDETAILBOTTOMBAR: {
          if ("layout/layout_vote_detail_bottom_bar_0".equals(tag)) {
            return new LayoutVoteDetailBottomBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_vote_detail_bottom_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSTORYFEEDSAUDIO: {
          if ("layout/listitem_story_feeds_audio_0".equals(tag)) {
            return new ListitemStoryFeedsAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_story_feeds_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSTORYFEEDSNEWS: {
          if ("layout/listitem_story_feeds_news_0".equals(tag)) {
            return new ListitemStoryFeedsNewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_story_feeds_news is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSTORYFEEDSRECOMMENDGAME: {
          if ("layout/listitem_story_feeds_recommend_game_0".equals(tag)) {
            return new ListitemStoryFeedsRecommendGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_story_feeds_recommend_game is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSTORYFEEDSSHEET: {
          if ("layout/listitem_story_feeds_sheet_0".equals(tag)) {
            return new ListitemStoryFeedsSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_story_feeds_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSTORYFEEDSVOTE: {
          if ("layout/listitem_story_feeds_vote_0".equals(tag)) {
            return new ListitemStoryFeedsVoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_story_feeds_vote is invalid. Received: " + tag);
        }
        case  LAYOUT_MUSICSUBSTORYPAGE: {
          if ("layout/music_sub_story_page_0".equals(tag)) {
            return new MusicSubStoryPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for music_sub_story_page is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLEGAMELISTITEM: {
          if ("layout/simple_game_list_item_0".equals(tag)) {
            return new SimpleGameListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_game_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLENEWSLISTITEM: {
          if ("layout/simple_news_list_item_0".equals(tag)) {
            return new SimpleNewsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_news_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_STORYCOVERLAYOUT: {
          if ("layout/story_cover_layout_0".equals(tag)) {
            return new StoryCoverLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for story_cover_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOSTORYDETAILLAYOUT: {
          if ("layout/video_story_detail_layout_0".equals(tag)) {
            return new VideoStoryDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_story_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOSUBSTORYPAGE: {
          if ("layout/video_sub_story_page_0".equals(tag)) {
            return new VideoSubStoryPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_sub_story_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAMP: {
          if ("layout/fragment_camp_0".equals(tag)) {
            return new com.tencent.wegame.story.databinding.FragmentCampBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camp is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAMPGAME: {
          if ("layout/fragment_camp_game_0".equals(tag)) {
            return new com.tencent.wegame.story.databinding.FragmentCampGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camp_game is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCAMPTABINDICATOR: {
          if ("layout/layout_camp_tab_indicator_0".equals(tag)) {
            return new com.tencent.wegame.story.databinding.LayoutCampTabIndicatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_camp_tab_indicator is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCAMPGAMETABINDICATOR: {
          if ("layout/layout_camp_game_tab_indicator_0".equals(tag)) {
            return new com.tencent.wegame.story.databinding.LayoutCampGameTabIndicatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_camp_game_tab_indicator is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP, which includes 0 and
    // negative ids; null tells the caller this mapper has no binding for the id.
    return null;
  }

  /**
   * Variant for several root views. It returns null for every input; its only other effect is to
   * throw when the layout is known and its first view lacks a tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns here before views[0] is read, which would otherwise throw
    // NullPointerException or ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view method, with 0 again meaning an unknown layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked; views after index 0 are never examined.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that reaches this line returns null, whether or not the layout id is known.
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: maps a tag string such as "layout/fragment_camp_0"
   * to R.layout.fragment_camp. It returns 0 for a null tag or for any string not in the table,
   * matching the 0 used elsewhere for "unknown".
   */
  @Override
  public int getLayoutId(String tag) {
    // Because of this early return, a null query never touches InnerLayoutIdLookup, whose class
    // and map are built on the first access to sKeys.
    if (tag == null) {
      return 0;
    }
    // Keys are whole tag strings, so a tag with any other prefix or suffix finds nothing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key is turned into 0
    // explicitly.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. Ids 0 through 7 have names;
   * for example, 6 yields "storyEntity". SparseArray.get returns null for any other id, and that
   * null is passed straight back.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list of four other DataBinderMapper instances: one for the androidx base
   * adapters and three from other packages of the program. The data binding library can consult
   * these for layout and variable ids this class does not cover.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 equals the number of add calls below. Every call creates new mapper
    // instances, so no two results share these objects.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tencent.dslistframework.DataBinderMapperImpl());
    result.add(new com.tencent.framework.lego.DataBinderMapperImpl());
    result.add(new com.tencent.wegame.common.DataBinderMapperImpl());
    return result;
  }

    /**
     * Holds the names of binding variable ids. As a nested static class, its table is built on the
     * first call to convertBrIdToString rather than when the outer class loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(8);

        static {
            // Id 0 is "_all"; the other names follow in alphabetical order with consecutive ids 1
            // to 7, so the capacity of 8 covers all entries.
            sKeys.put(0, "_all");
            sKeys.put(1, "context");
            sKeys.put(2, "coverEntity");
            sKeys.put(3, "extras");
            sKeys.put(4, "gameInfoEntity");
            sKeys.put(5, "rawData");
            sKeys.put(6, "storyEntity");
            sKeys.put(7, "typeIconRes");
        }
    }

    /**
     * Tag-to-layout table used only by getLayoutId. Like InnerBrLookup, it is filled on the first
     * use of sKeys.
     */
    private static class InnerLayoutIdLookup {
        /**
         * The initial capacity of 27 matches the number of entries. The map only holds the layouts
         * of this module.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

        static {
            // Each key has the form "layout/<layout name>_0" and is the same string the matching
            // case in getDataBinder expects, so both places must change together. Insertion order
            // does not matter in a HashMap, which is why the camp layouts can come first here even
            // though they take the last constants above.
            sKeys.put("layout/fragment_camp_0", com.tencent.wegame.story.R.layout.fragment_camp);
            sKeys.put("layout/fragment_camp_game_0", com.tencent.wegame.story.R.layout.fragment_camp_game);
            sKeys.put("layout/layout_camp_tab_indicator_0", com.tencent.wegame.story.R.layout.layout_camp_tab_indicator);
            sKeys.put("layout/layout_camp_game_tab_indicator_0", com.tencent.wegame.story.R.layout.layout_camp_game_tab_indicator);
            sKeys.put("layout/activity_vote_detail_0", com.tencent.wegame.story.R.layout.activity_vote_detail);
            sKeys.put("layout/audio_story_detail_layout_0", com.tencent.wegame.story.R.layout.audio_story_detail_layout);
            sKeys.put("layout/dir_story_layout_0", com.tencent.wegame.story.R.layout.dir_story_layout);
            sKeys.put("layout/dir_topic_layout_0", com.tencent.wegame.story.R.layout.dir_topic_layout);
            sKeys.put("layout/fragment_story_cover_layout_0", com.tencent.wegame.story.R.layout.fragment_story_cover_layout);
            sKeys.put("layout/layout_story_feeds_news_bottom_0", com.tencent.wegame.story.R.layout.layout_story_feeds_news_bottom);
            sKeys.put("layout/layout_story_feeds_news_pic_0", com.tencent.wegame.story.R.layout.layout_story_feeds_news_pic);
            sKeys.put("layout/layout_story_feeds_news_top_0", com.tencent.wegame.story.R.layout.layout_story_feeds_news_top);
            sKeys.put("layout/layout_story_feeds_sheet_item_0", com.tencent.wegame.story.R.layout.layout_story_feeds_sheet_item);
            sKeys.put("layout/layout_story_feeds_specail_tab_0", com.tencent.wegame.story.R.layout.layout_story_feeds_specail_tab);
            sKeys.put("layout/layout_story_feeds_top_menu_0", com.tencent.wegame.story.R.layout.layout_story_feeds_top_menu);
            sKeys.put("layout/layout_vote_detail_bottom_bar_0", com.tencent.wegame.story.R.layout.layout_vote_detail_bottom_bar);
            sKeys.put("layout/listitem_story_feeds_audio_0", com.tencent.wegame.story.R.layout.listitem_story_feeds_audio);
            sKeys.put("layout/listitem_story_feeds_news_0", com.tencent.wegame.story.R.layout.listitem_story_feeds_news);
            sKeys.put("layout/listitem_story_feeds_recommend_game_0", com.tencent.wegame.story.R.layout.listitem_story_feeds_recommend_game);
            sKeys.put("layout/listitem_story_feeds_sheet_0", com.tencent.wegame.story.R.layout.listitem_story_feeds_sheet);
            sKeys.put("layout/listitem_story_feeds_vote_0", com.tencent.wegame.story.R.layout.listitem_story_feeds_vote);
            sKeys.put("layout/music_sub_story_page_0", com.tencent.wegame.story.R.layout.music_sub_story_page);
            sKeys.put("layout/simple_game_list_item_0", com.tencent.wegame.story.R.layout.simple_game_list_item);
            sKeys.put("layout/simple_news_list_item_0", com.tencent.wegame.story.R.layout.simple_news_list_item);
            sKeys.put("layout/story_cover_layout_0", com.tencent.wegame.story.R.layout.story_cover_layout);
            sKeys.put("layout/video_story_detail_layout_0", com.tencent.wegame.story.R.layout.video_story_detail_layout);
            sKeys.put("layout/video_sub_story_page_0", com.tencent.wegame.story.R.layout.video_sub_story_page);
        }
    }
}
