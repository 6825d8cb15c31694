/*
 * Drives the evaluation, vote and law-game screens from the main activity through to their result
 * screens, and checks both what each screen sends to the test server and what it shows. The
 * helpers wait for a list to hold an exact row count, click a row and take the activity it starts,
 * and return the newest server record of one request method once that method's record count
 * reaches a given number. Each test first runs missingQuestionIsTold against an empty answer and
 * then makes the real choice from the same list under the normal answers. Record counts are read
 * before each action, so only the records that action adds are checked.
 */
package com.valnerex.fabaov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnerex.fabaov2.interactive.LawGame;
import com.valnerex.fabaov2.interactive.LawGameQuestion;
import com.valnerex.fabaov2.interactive.LawGameResult;
import com.valnerex.fabaov2.interactive.LawGame_zimi;
import com.valnerex.fabaov2.interactive.PremiumEvalution;
import com.valnerex.fabaov2.interactive.PremiumEvalutionQuestion;
import com.valnerex.fabaov2.interactive.PremiumEvalutionResult;
import com.valnerex.fabaov2.interactive.PremiumVote;
import com.valnerex.fabaov2.interactive.PremiumVoteQuestion;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class InteractionTest extends StandInTestCase {

    /** The activity's list once the server's rows are in it. */
    private static ListView loaded(Activity activity, int rows) {
        // The wait reads the count only after the adapter exists, because the list fills after the
        // server answers. The rows argument must equal the exact number of rows the screen gets,
        // counting any header row.
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Chooses the row at position and opens what it starts. */
    private static <T extends Activity> T choose(Activity activity, int rows, int position, Class<T> next) {
        // The click passes a null view and id 0, so only the position means anything here. The
        // activity it starts is then taken from the list activity's started intents.
        loaded(activity, rows).performItemClick(null, position, 0);
        return next(activity, next);
    }

    private static String header(ListView options) {
        // Builds a fresh view for row 0, with no view to recycle, and reads its headview text. Row
        // 0 is the question title, so option rows begin at 1: row 1 is answer A and row 2 is
        // answer B, as the tests below check.
        return ((TextView) options.getAdapter().getView(0, null, options).findViewById(R.id.headview)).getText()
                .toString();
    }

    private static Map<String, String> lastRecord(String method, int count) {
        // The count must match exactly, so an extra request of the same method would keep this
        // wait from passing rather than be read by mistake.
        waitFor(() -> server.records(method).size() == count);
        List<Map<String, String>> records = server.records(method);
        // The last entry is taken as the one the awaited action added.
        return records.get(records.size() - 1);
    }

    /**
     * Opens the first row while the service answers no question for it: the question screen says
     * so and stays open.
     */
    private static void missingQuestionIsTold(Activity list, int rows, Class<? extends Activity> question)
            throws Exception {
        loaded(list, rows);
        // The empty data array applies only inside this block. The list was already loaded before
        // it, so only the question request sees no question and answers with the error toast.
        withServiceAnswering(200, "{\"message\":\"成功\",\"data\":[]}", () -> {
            choose(list, rows, 0, question);
            waitFor(() -> "网络或服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void evaluationRecordsTheAnswerAsksAPhoneNumberAndShowsTheStatistics() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.testol);
        PremiumEvalution list = next(main, PremiumEvalution.class);
        // The probe leaves its question screen open; the choice below starts a new question screen
        // from the same list.
        missingQuestionIsTold(list, 3, PremiumEvalutionQuestion.class);
        PremiumEvalutionQuestion question = choose(list, 3, 0, PremiumEvalutionQuestion.class);
        ListView options = loaded(question, 4);
        assertEquals("1. 夫妻一方婚前购买的房屋，婚后属于谁？", header(options));

        // The answer count is taken before the click, so the record checked below is the one this
        // click sends.
        int answers = server.records("SetPremiumEvalutionAnswer").size();
        options.performItemClick(null, 2, 0);
        assertEquals("B", lastRecord("SetPremiumEvalutionAnswer", answers + 1).get("Answer"));

        // After an answer is sent, a dialog asks for a phone number. A seven-digit entry is
        // refused: the toast names the required length, the field is cleared, the dialog stays
        // attached, and no result activity starts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText phone = (EditText) dialog.findViewById(R.id.phone);
        phone.setText("1380013");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the toast and the dialog state are read.
        ShadowLooper.idleMainLooper();
        assertEquals("您输入的手机号码有误，请输入11位数字手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("", phone.getText().toString());
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
        assertNull(shadowOf(question).getNextStartedActivity());

        // With eleven digits, SetUserInfo carries the number together with the chosen answer B and
        // the question's PostID 1, and the result screen then opens.
        int users = server.records("SetUserInfo").size();
        phone.setText("13800138000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> user = lastRecord("SetUserInfo", users + 1);
        assertEquals("13800138000", user.get("PhoneNumber"));
        assertEquals("B", user.get("Answer"));
        assertEquals("1", user.get("PostID"));

        PremiumEvalutionResult result = next(question, PremiumEvalutionResult.class);
        assertEquals("婚前个人财产婚后不因结婚而转为共同财产。",
                ((TextView) result.findViewById(R.id.tip)).getText().toString());
        // The web view loads the server's answer-details page for question 1. The page is fetched
        // directly, and its row for B must show the number of B answers to question 1 counted over
        // every recorded answer, not an assumed 1.
        String statistics = shadowOf((android.webkit.WebView) result.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://203.0.113.10:8080/cymevan/android/pchomeAnswerDetails?questionId=1", statistics);
        long timesB = server.records("SetPremiumEvalutionAnswer").stream()
                .filter(r -> r.get("PostID").equals("1") && r.get("Answer").equals("B")).count();
        try (InputStream page = new URL(statistics).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<td>B.夫妻共同财产</td><td>" + timesB + " 人</td>"));
        }
    }

    @Test
    public void voteShowsTheQuestionAndRecordsTheVote() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.vote);
        PremiumVote list = next(main, PremiumVote.class);
        missingQuestionIsTold(list, 3, PremiumVoteQuestion.class);
        // Row 1 of the vote list is the second question, so its header starts with 2 and its vote
        // carries PostID 2.
        PremiumVoteQuestion question = choose(list, 3, 1, PremiumVoteQuestion.class);
        ListView options = loaded(question, 3);
        assertEquals("2. 找不到抛物者时，整栋楼住户是否应共同补偿？", header(options));

        int votes = server.records("SetPremiumVoteAnswer").size();
        // Option row 1 is answer A, because row 0 is the header.
        options.performItemClick(null, 1, 0);
        Map<String, String> vote = lastRecord("SetPremiumVoteAnswer", votes + 1);
        assertEquals("2", vote.get("PostID"));
        assertEquals("A", vote.get("Answer"));
        // The toast follows the reply, so the test waits for it and checks only its prefix, since
        // the tally after the prefix grows with every A vote recorded.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("投票成功，A 已有 "));
    }

    @Test
    public void lawGameListsRiddlesAndCasesAndRecordsRightAndWrongAnswers() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.game);
        LawGame game = next(main, LawGame.class);

        click(game, R.id.zimi);
        LawGame_zimi riddles = next(game, LawGame_zimi.class);
        // Riddles and cases share the LawGame_zimi list class. The zimiorduanan extra picks which
        // one it shows, and 0 is the riddles.
        assertEquals(0, riddles.getIntent().getIntExtra("zimiorduanan", -1));
        missingQuestionIsTold(riddles, 2, LawGameQuestion.class);
        LawGameQuestion riddle = choose(riddles, 2, 0, LawGameQuestion.class);
        int answers = server.records("SetLawGameAnswer").size();
        // The riddle has four rows. Row 1 is option A, which is recorded as GameAnswer 0, and the
        // result screen then states A as the correct answer along with the explanation.
        loaded(riddle, 4).performItemClick(null, 1, 0);
        Map<String, String> right = lastRecord("SetLawGameAnswer", answers + 1);
        assertEquals("1", right.get("PostID"));
        assertEquals("0", right.get("GameAnswer"));
        LawGameResult result = next(riddle, LawGameResult.class);
        assertEquals("正确答案：A", ((TextView) result.findViewById(R.id.webview)).getText().toString());
        assertEquals("牛字去尾加口，是“告”，告状的告。", ((TextView) result.findViewById(R.id.tip)).getText().toString());

        // The case list opens as the same class. Its first row is PostID 3, and option row 2 is
        // recorded as GameAnswer 1. The record count is answers plus 2 because the riddle already
        // added one.
        click(game, R.id.duanan);
        LawGameQuestion legalCase = choose(next(game, LawGame_zimi.class), 2, 0, LawGameQuestion.class);
        loaded(legalCase, 3).performItemClick(null, 2, 0);
        Map<String, String> wrong = lastRecord("SetLawGameAnswer", answers + 2);
        assertEquals("3", wrong.get("PostID"));
        assertEquals("1", wrong.get("GameAnswer"));

        // The back button finishes the game menu itself.
        click(game, R.id.back);
        assertTrue(game.isFinishing());
    }
}
