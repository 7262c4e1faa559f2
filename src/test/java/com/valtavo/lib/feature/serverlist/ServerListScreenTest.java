/*
 * Robolectric tests that drive NavigationActivity's server list against an ApiStandIn server
 * started from the files under stubs/com/valtavo/server/data. Each setUp starts that server and
 * stores its base URL as the last URL. It also picks protocol 1 and registers the OpenVPN binder
 * so the dashboard's bindService succeeds. open() builds the activity, reaches the list through a
 * click and polls until the adapter has rows. rows() and rowOf() force a layout pass and read row
 * titles, so assertions compare what is on screen. Two tests build ServerListAdapter and
 * ServerListAdapter2 directly without an activity. tearDown destroys any built activity and stops
 * the server.
 */
package com.valtavo.lib.feature.serverlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.server.ApiStandIn;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/** The server list as NavigationActivity shows it, fed by the API stand-in through the repository. */
@RunWith(RobolectricTestRunner.class)
public class ServerListScreenTest {

  /**
   * Created and started anew in every setUp and stopped in tearDown, so no test sees another's
   * server.
   */
  ApiStandIn api;
  /**
   * Stays null in the tests that only build adapters, which is why tearDown checks it; open()
   * overwrites it, so only the most recent activity is torn down there.
   */
  ActivityController<NavigationActivity> controller;

  @Before
  public void setUp() throws Exception {
    // The stub path is relative to the working directory the tests run from.
    api = new ApiStandIn(new File("stubs/com/valtavo/server/data"));
    api.start();
    Context context = RuntimeEnvironment.getApplication();
    // commit() writes synchronously, so the stored URL is in place before the activity's first
    // request reads it.
    new Preferences(context).prefs.edit().putString("key_last_url", api.baseUrl()).commit();
    // Shadowsocks: the stand-in's free list then holds Helsinki (FREE) and Tokyo (PRO).
    context.getSharedPreferences("preference_setting", Context.MODE_PRIVATE).edit().putInt("key_selected_protocol", 1).commit();
    // The VPN permission is granted and the OpenVPN service answers the dashboard's bindService.
    ShadowVpnService.setPrepareResult(null);
    // setupService creates the real OpenVPNService, and its onBind(null) binder is what the shadow
    // application hands back to any bindService for this Intent.
    OpenVPNService vpn = Robolectric.setupService(OpenVPNService.class);
    // Without this mapping, bindService under Robolectric finds no service and the dashboard never
    // gets its binder.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(context, OpenVPNService.class), new ComponentName(context, OpenVPNService.class), vpn.onBind(null));
    // no session runs yet (an earlier test may have connected)
    App.adRetryPending = false;
  }

  @After
  public void tearDown() {
    // Runs pause, stop and destroy in lifecycle order, so the activity's teardown code runs before
    // the server behind it goes away.
    if (controller != null) controller.pause().stop().destroy();
    api.stop();
  }

  /**
   * Polls up to 1000 times, each time advancing the main looper by 10 ms of fake time and sleeping
   * 10 ms of real time so background network threads can finish; about 10 s at most. The final
   * assertTrue turns a timeout into a test failure rather than a hang.
   */
  static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Opens the list from the drawer, as the user does, and waits for the servers. */
  ServerListFragment open() throws InterruptedException {
    // setup() takes the activity through create, start and resume, so its views and first fragment
    // exist.
    controller = Robolectric.buildActivity(NavigationActivity.class).setup();
    // The list is reached by clicking R.id.disconnect_text; the following idle runs the resulting
    // fragment transaction.
    controller.get().findViewById(R.id.disconnect_text).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Throws ClassCastException if anything other than the server list is in R.id.fragment.
    ServerListFragment fragment = (ServerListFragment) shown();
    // An empty adapter means the server response has not arrived yet, so this waits for at least
    // one row.
    waitUntil(() -> fragment.recycler.getAdapter().getItemCount() > 0);
    return fragment;
  }

  Fragment shown() {
    return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
  }

  /** Titles of the rows on screen; section headers as "#name". */
  static List<String> rows(ServerListFragment fragment) {
    // The RecyclerView has no child views until it is measured and laid out. This gives it an
    // exact 480 x 2000 px box, tall enough for the few rows these tests produce.
    RecyclerView recycler = fragment.recycler;
    // Drains pending main-thread work first, such as adapter updates posted by a filter or a
    // click.
    shadowOf(Looper.getMainLooper()).idle();
    recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    recycler.layout(0, 0, 480, 2000);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < recycler.getChildCount(); i++) {
      View row = recycler.getChildAt(i);
      // Flat-list rows carry R.id.title and grouped-list rows R.id.item_city; a header row has
      // neither, so title stays null.
      TextView title = row.findViewById(R.id.title) != null ? row.findViewById(R.id.title) : row.findViewById(R.id.item_city);
      // Headers likewise use R.id.header_title in one adapter and R.id.item_header_title in the
      // other.
      TextView header = row.findViewById(R.id.header_title) != null ? row.findViewById(R.id.header_title) : row.findViewById(R.id.item_header_title);
      // For example, a favourites layout yields "#Favorites", "Japan", "#Other", "Finland".
      rows.add(title != null ? title.getText().toString() : "#" + header.getText());
    }
    return rows;
  }

  /**
   * Calls rows() only for its layout side effect and then matches R.id.title alone. It therefore
   * finds rows of the flat adapter, and throws AssertionError when no such row has that title.
   */
  static View rowOf(ServerListFragment fragment, String title) {
    rows(fragment);
    for (int i = 0; i < fragment.recycler.getChildCount(); i++) {
      View row = fragment.recycler.getChildAt(i);
      TextView text = row.findViewById(R.id.title);
      if (text != null && text.getText().toString().equals(title)) return row;
    }
    throw new AssertionError(title + " not shown");
  }

  /**
   * Clicks a view by id anywhere in the activity and drains the main looper so the click's effects
   * are applied.
   */
  void check(int radio) {
    controller.get().findViewById(radio).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void listShowsTheServersOfTheStandIn() throws Exception {
    ServerListFragment fragment = open();
    // With protocol 1 the server list holds exactly these two entries, and rows show the country
    // part of each name.
    assertEquals(Arrays.asList("Finland", "Japan"), rows(fragment));
    assertEquals(View.GONE, fragment.emptyStateView.getVisibility());
    // The count is formatted from the string "2", so the check compares the same formatted text
    // the fragment produces.
    assertEquals(fragment.getString(R.string.server_count_format, "2"), fragment.serverCountView.getText().toString());
  }

  static Server server(String name, String ip) {
    Server server = new Server();
    server.setName(name);
    server.setIp(ip);
    return server;
  }

  @Test
  public void anAdSlotWithoutANameIsListedAndLeftOutOfASearch() {
    // Built with nulls and no activity, so this exercises only the adapter's list and filter
    // logic.
    ServerListAdapter adapter = new ServerListAdapter(null, false, true, null, false);
    Server helsinki = server("Finland, Helsinki 1", "127.0.0.11");
    // A server with no name and no IP gets view type 1, while the named Helsinki entry gets type
    // 2.
    adapter.setServers(Arrays.asList(server(null, null), helsinki), true);
    assertEquals(Arrays.asList(1, 2), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1)));
    // The nameless entry cannot match a query, so after filtering "hel" only Helsinki remains in
    // displayed.
    adapter.filter("hel");
    assertEquals(Arrays.asList(helsinki), adapter.displayed);
  }

  @Test
  public void serversWithoutACountryStayInTheirCountryGroupAcrossSearches() {
    ServerListAdapter2 adapter = new ServerListAdapter2(null, false, null, false);
    // Both names begin "Finland, ", so rebuildList is expected to put them into one country group.
    adapter.rebuildList(Arrays.asList(server("Finland, Helsinki 1", "127.0.0.11"), server("Finland, Helsinki 2", "127.0.0.15")), true);
    adapter.filter("hel");
    // Clearing the query must restore that single group with both servers, not a duplicate group
    // or a group that lost one.
    adapter.filter("");
    assertEquals(1, adapter.countries.size());
    assertEquals("Finland", adapter.countries.get(0).getName());
    assertEquals(2, adapter.countries.get(0).getServers().size());
  }

  @Test
  public void eachFilterAndServiceChipKeepsOnlyItsServers() throws Exception {
    ServerListFragment fragment = open();
    // With protocol 1, PRO keeps only Tokyo and FREE only Helsinki.
    check(R.id.rb_filter_pro);
    assertEquals(Arrays.asList("Japan"), rows(fragment));
    check(R.id.rb_filter_free);
    assertEquals(Arrays.asList("Finland"), rows(fragment));
    // FAST pings first; nothing listens on the stand-in's addresses, so no server is fast. A
    // refresh while it pings (a chip, a favourite) starts no second run.
    controller.get().findViewById(R.id.rb_filter_fast).performClick();
    // Kept so the next assertion can check that the refresh below did not open a second loading
    // dialog.
    Object loading = controller.get().loadingDialog;
    ((ServerListPresenterImpl) fragment.presenter).setServiceFilter("");
    assertSame(loading, controller.get().loadingDialog);
    // pingDone turns true when the ping run ends; only then does the FAST chip decide which rows
    // stay.
    waitUntil(() -> ((ServerListPresenterImpl) fragment.presenter).pingDone);
    assertEquals(new ArrayList<String>(), rows(fragment));
    // An empty result shows the empty-state view, and the ALL chip afterwards restores both rows.
    assertEquals(View.VISIBLE, fragment.emptyStateView.getVisibility());
    check(R.id.rb_filter_all);
    assertEquals(Arrays.asList("Finland", "Japan"), rows(fragment));

    // The header click expands the service-chip list, which then needs its own measure and layout
    // before its view holders exist.
    fragment.filterToggleHeader.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    fragment.filterRecycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    fragment.filterRecycler.layout(0, 0, 480, 200);
    // findViewHolderForAdapterPosition returns a holder only for a laid-out position, hence the
    // layout just before.
    View games = fragment.filterRecycler.findViewHolderForAdapterPosition(fragment.filterAdapter.items.indexOf("games")).itemView;
    games.performClick();
    // The games chip keeps only the Tokyo server.
    assertEquals(Arrays.asList("Japan"), rows(fragment));
    assertEquals(fragment.getString(R.string.server_count_format, "1"), fragment.serverCountView.getText().toString());
    assertEquals(View.VISIBLE, fragment.clearServiceFilterView.getVisibility());
    // the clear control drops the chip again
    fragment.clearServiceFilterView.performClick();
    assertEquals(Arrays.asList("Finland", "Japan"), rows(fragment));
    assertEquals(fragment.getString(R.string.server_count_format, "2"), fragment.serverCountView.getText().toString());
    assertEquals(View.GONE, fragment.clearServiceFilterView.getVisibility());
  }

  @Test
  public void favouriteMovesToTheTopAndSurvivesARestart() throws Exception {
    ServerListFragment fragment = open();
    // Taps the star inside Japan's row, not the row itself, which would pick the server.
    rowOf(fragment, "Japan").findViewById(R.id.favorite).performClick();
    // Once a favourite exists, the list splits into "Favorites" and "Other" sections, with the
    // favourite first.
    List<String> withFavourite = Arrays.asList("#Favorites", "Japan", "#Other", "Finland");
    assertEquals(withFavourite, rows(fragment));

    // A new activity and fragment must show the same sections, so the favourite has to be
    // persisted, not just held in the destroyed fragment.
    controller.pause().stop().destroy();
    assertEquals(withFavourite, rows(open()));
  }

  @Test
  public void searchNarrowsTheListAndAnUnknownNameShowsTheEmptyState() throws Exception {
    ServerListFragment fragment = open();
    // The SearchView is the action view of the toolbar's search menu item.
    SearchView search = (SearchView) controller.get().toolbar.getMenu().findItem(R.id.search).getActionView();
    search.setQuery("tok", false);
    // Advancing 300 ms of fake time lets delayed work posted by the query change run before the
    // rows are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(Arrays.asList("Japan"), rows(fragment));

    search.setQuery("Atlantis", false);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(new ArrayList<String>(), rows(fragment));
    assertEquals(View.VISIBLE, fragment.emptyStateView.getVisibility());
  }

  @Test
  public void groupedListSearchMatchesTheCountryToo() throws Exception {
    // The key name is used exactly as the app stores it, and is set before open() so the fragment
    // builds the grouped ServerListAdapter2.
    RuntimeEnvironment.getApplication().getSharedPreferences("preference_setting", Context.MODE_PRIVATE).edit()
        .putBoolean("key_group_by_coutry", true).commit();
    ServerListFragment fragment = open();
    assertTrue(fragment.recycler.getAdapter() instanceof ServerListAdapter2);
    SearchView search = (SearchView) controller.get().toolbar.getMenu().findItem(R.id.search).getActionView();
    // Lower-case "japan" matches the country even though no city name contains it.
    search.setQuery("japan", false);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(Arrays.asList("Japan"), rows(fragment));

    // a favourite and the other rows keep their names ("country" over "city n") across searches
    fragment.recycler.getChildAt(0).findViewById(R.id.item_star).performClick();
    // Each query is followed by 300 ms of fake time so every filter pass runs before the next one.
    for (String query : new String[]{"japan", "", "a", ""}) {
      search.setQuery(query, false);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
    assertEquals(Arrays.asList("#Favorites", "Japan", "#Other", "Finland"), rows(fragment));
    // Child 0 is the "#Favorites" header, so child 1 is Japan's row and child 3 Finland's, after
    // the "#Other" header at 2.
    assertEquals("Tokyo 1", ((TextView) fragment.recycler.getChildAt(1).findViewById(R.id.item_location)).getText().toString());
    assertEquals("Helsinki 1", ((TextView) fragment.recycler.getChildAt(3).findViewById(R.id.item_location)).getText().toString());
  }

  /** Waits for the dashboard's connection; it shows, fetched the config of and recorded the server at ip. */
  void connectsTo(String ip, String name, String configUser) throws InterruptedException {
    // Throws ClassCastException if the dashboard is not the fragment shown.
    DashboardFragment dashboard = (DashboardFragment) shown();
    waitUntil(() -> dashboard.getString(R.string.status_connected).equals(dashboard.statusLabel.getText().toString()));
    assertEquals(name, dashboard.serverText.getText().toString());
    // The stored config's user name identifies which server's config was fetched, such as "de1"
    // for Berlin.
    assertEquals(configUser, dashboard.preferences.getConfig().getUserName());
    // The history write finishes after the connection, so this waits for it. The loop then
    // requires every entry to hold this IP, so an extra entry for another server fails.
    waitUntil(() -> !dashboard.repository.getHistory().blockingGet().isEmpty());
    for (HistoryItem item : dashboard.repository.getHistory().blockingGet()) assertEquals(ip, item.getServer().getIp());
  }

  @Test
  public void pickingAServerOpensTheDashboardWithIt() throws Exception {
    // OpenVPN: Berlin (FREE) is listed beside the ad settings' default server, Helsinki.
    RuntimeEnvironment.getApplication().getSharedPreferences("preference_setting", Context.MODE_PRIVATE).edit()
        .putInt("key_selected_protocol", 0).commit();
    ServerListFragment fragment = open();
    rowOf(fragment, "Germany").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Picking a row replaces the list with a dashboard whose arguments carry the picked IP.
    assertEquals("127.0.0.12", ((DashboardFragment) shown()).getArguments().getString("argument_server_ip"));
    // Settings -> Home and Connection log -> Home: the pick stays (the ad settings' default server
    // applies only without one) and is the one Connect connects to
    for (View away : new View[]{controller.get().settingsItem, controller.get().historyItem}) {
      // Taken before leaving Home; key_last_update reaching it shows the new dashboard's settings
      // load has run.
      long before = System.currentTimeMillis();
      away.performClick();
      controller.get().homeItem.performClick();
      DashboardFragment home = (DashboardFragment) shown();
      waitUntil(() -> home.settings.preferences.getLong("key_last_update", 0) >= before);
      // The extra second of fake time runs delayed work that could still replace the shown server
      // before it is read.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertEquals("Germany, Berlin 1", home.serverText.getText().toString());
    }
    ((DashboardFragment) shown()).connectButton.performClick();
    // Connect must use Berlin's IP and fetch its config, whose user is "de1", rather than the
    // default server.
    connectsTo("127.0.0.12", "Germany, Berlin 1", "de1");
  }

  @Test
  public void aFreeAccountPickingAProServerStaysOnTheListUntilARewardedAdUnlocksIt() throws Exception {
    // a rewarded ad loads, as the splash has it load
    App.scheduleAdReload(RuntimeEnvironment.getApplication());
    ServerListFragment fragment = open();
    waitUntil(() -> App.rewardedAd != null);
    rowOf(fragment, "Japan").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // A PRO pick on a free account leaves the list in place and does not make Tokyo the selected
    // server.
    assertTrue(shown() instanceof ServerListFragment);
    assertTrue(App.selectedServer == null || !App.selectedServer.getIp().equals("127.0.0.13"));

    // the offered ad, watched, unlocks Tokyo: the dashboard shows it, connects to it and records it
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch_ad).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Watching the ad and confirming the dialog leads to the dashboard, reached after asynchronous
    // work, hence the wait.
    waitUntil(() -> shown() instanceof DashboardFragment);
    connectsTo("127.0.0.13", "Japan, Tokyo 1", "jp1");
    // Home during the session shows it, with the unlocked server
    controller.get().settingsItem.performClick();
    // Leaving for Settings and coming back builds a new dashboard that must still reflect the
    // running session.
    controller.get().homeItem.performClick();
    DashboardFragment home = (DashboardFragment) shown();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // The status text and the shown IP both come from the running session with Tokyo.
    assertEquals(Arrays.asList("Connected", "127.0.0.13"), Arrays.asList(home.statusLabel.getText().toString(), home.ipText.getText().toString()));
    // Tokyo's name, its "jp1" config and a history holding only its IP must all still hold after
    // returning Home.
    connectsTo("127.0.0.13", "Japan, Tokyo 1", "jp1");
  }
}
