/*
 * Drives three data-entry screens end to end under Robolectric against a server seeded in each
 * test, then reads back the rows the screens wrote. setUp starts the server and stores a logged-in
 * user in the app's preferences file, and the code E001 and apm A01 stored there later show up in
 * the written uin, rtuin and access columns. Each test types into views looked up by numeric id
 * and submits through press, which first idles the main looper so the screen's repeat-tap guard
 * has lapsed. It then waits for a status text, a dialog text or a started intent before checking
 * the server's rows.
 */
package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.reports.svRTAssesment;
import com.lordalix.picbazr.reports.svRTFeedback;
import com.lordalix.picbazr.service.svServiceRequest;
import com.lordalix.picbazr.svActivity.svQuestionAnswer;
import com.lordalix.picbazr.utilities.svUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.svStandInServer;

@RunWith(RobolectricTestRunner.class)
public class svQuestionAnswerTest {

	/**
	 * Book key under which the survey's answers are read back, from sheet "1".
	 */
	static final String QA_KEY = "1bAsCJ5YfNU7bnmQhyIJL0kMFXO7R9TZMJdLTFobFtN4";
	/**
	 * Header-only CSV for the RT assessment book, so the first row the screen appends is index 0;
	 * its column names are the keys the assertions read from each row map.
	 */
	static final String RT_HEADER = "rtuin,date,asperplan,type,amscorrect,ecode,uin,name,number,email,model,"
			+ "productknowledge,softskill,roleplay,grooming,feedback,access,modifiedtime\n";

	/**
	 * Recreated by setUp before every test, so seeded sheets never carry over between tests.
	 */
	svStandInServer mServer;
	Context mApp;

	@Before
	public void setUp() throws Exception {
		mServer = svTestServer.up();
		mApp = svTestScreens.app();
		// commit writes synchronously, so the user is in place before any screen reads it; apply
		// would only queue the write.
		mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).edit().putString("code", "E001")
				.putString("name", "Asha Rao").putString("type", "SO").putString("internaltype", "RT")
				.putString("apm", "A01").putInt("department", 0).commit();
	}

	/**
	 * The view must exist and be an EditText, otherwise this throws instead of failing an
	 * assertion.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Idling also runs any main-looper work that falls due within those 3 s, before the click
	 * happens.
	 */
	static void press(Activity screen, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // a second tap within 1 to 2 s is ignored
		screen.findViewById(id).performClick();
	}

	@Test
	public void surveyAnswersReachTheAnswerSheetAndResetTheCommand() throws Exception {
		// The login sheet begins with spalert set to Survey for E001; the end of the test expects
		// it to read Normal.
		mServer.seed(svHelpersTest.LOGIN_KEY, "1", "code,name,spalert\nE001,Asha Rao,Survey\n");
		mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).edit().putString("command", "Survey").commit();
		// The BookName and SheetName extras select which question set the screen builds its rows
		// from.
		Intent intent = new Intent(mApp, svQuestionAnswer.class).putExtra("BookName", "questionanswer")
				.putExtra("SheetName", "TrainingEvaluation");
		svQuestionAnswer screen = svTestScreens.start(svQuestionAnswer.class, intent);
		// The rating spinner, id 111, is the last view built, so waiting for it means every
		// question row is on screen.
		assertTrue(svTestScreens.waitFor(() -> screen.findViewById(111) != null, 20000));
		assertTrue(svTestScreens.texts(screen).contains("Training Evaluation\nMobile number"));

		// rows: header 100-102, mobile 103-105, store 106-108, rating 109-111
		type(screen, 105, "90000");
		// The mobile value 90000 has only 5 digits, so the first submit stops at the length check
		// before the rating is ever checked.
		type(screen, 108, "Main Store");
		press(screen, R.id.btn_stock_update);
		assertTrue(screen.findViewById(104).getWidth() > 0);       // the question reads beside its input
		EditText status = screen.findViewById(R.id.txtMessageStatus);
		assertTrue(svTestScreens.waitFor(() -> status.getText().toString().equals("Mobile number must be atleast 10 in Length"), 5000));
		// Ten digits pass the length check, so validation moves on to the rating, which is still
		// unset.
		type(screen, 105, "9000000011");
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> status.getText().toString().equals("Select Answer Rating"), 5000));

		((Spinner) screen.findViewById(111)).setSelection(1);
		// The rating was set to position 1 just above; the assertions expect that choice to be
		// written as Good in answer3.
		press(screen, R.id.btn_stock_update);
		Intent next = svTestScreens.nextStarted(screen, 20000);
		assertEquals(svMainMenuAdmin.class.getName(), next.getComponent().getClassName());
		// The written answers are read from index 1 of sheet 1, and their uin comes from the
		// stored code.
		Map<String, String> row = mServer.rows(QA_KEY, "1").get(1);
		assertEquals("E001", row.get("uin"));
		assertEquals("9000000011", row.get("answer1"));
		assertEquals("Main Store", row.get("answer2"));
		assertEquals("Good", row.get("answer3"));
		// One submit resets the command in two places: the server's spalert column and the local
		// command preference.
		assertEquals("Normal", mServer.rows(svHelpersTest.LOGIN_KEY, "1").get(0).get("spalert"));
		assertEquals("Normal", mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).getString("command", ""));
	}

	@Test
	public void rtAssessmentIsAddedAndItsFeedbackWritten() throws Exception {
		// The assessment book's name carries the current year, e.g. rt_assessment_ followed by the
		// four-digit year.
		String book = "rt_assessment_" + svUtilities.getYear();
		mServer.seed(book, "data", RT_HEADER);
		svRTAssesment screen = svTestScreens.start(svRTAssesment.class, null);
		// rows from 101, two ids each: uin 109, name 111, number 113, product knowledge 119
		type(screen, 109, "P100");
		type(screen, 111, "Mohan");
		// A 5-digit number fails the 10-digit rule, and the error shows in a dialog, not in a
		// status field.
		type(screen, 113, "98765");
		type(screen, 119, "8");
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitForDialog(2000));
		assertEquals("Number should be 10 digits", svTestScreens.dialogText());
		type(screen, 113, "9876500001");
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> "Data Updated on server".equals(svTestScreens.dialogText()), 20000));
		// Index 0 works because the book was seeded with a header only. rtuin, date and access
		// come from the stored user and the clock, not from typed fields.
		Map<String, String> row = mServer.rows(book, "data").get(0);
		assertEquals("E001", row.get("rtuin"));
		assertEquals(svUtilities.getDate(), row.get("date"));
		assertEquals("P100", row.get("uin"));
		// asperplan is never typed, yet the row holds Yes.
		assertEquals("Yes", row.get("asperplan"));
		assertEquals("8", row.get("productknowledge"));
		assertEquals("A01", row.get("access"));

		// the assessed promoter gives feedback on the RT
		mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).edit().putString("code", "P100").commit();
		// The stored code is now P100, the uin of the row just written, so the feedback screen
		// acts as the assessed person.
		svRTFeedback feedback = svTestScreens.start(svRTFeedback.class, null);
		// E009 matches no row whose rtuin is E009 for this person, so the lookup fails with a
		// dialog and nothing is written.
		type(feedback, 101, "E009");
		type(feedback, 103, "Clear session");
		press(feedback, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> "No RT assessment found.".equals(svTestScreens.dialogText()), 20000));
		// E001 is the rtuin of the row written above, so this submit finds it and fills its
		// feedback column.
		type(feedback, 101, "E001");
		press(feedback, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> "Data Updated on server".equals(svTestScreens.dialogText()), 20000));
		assertEquals("Clear session", mServer.rows(book, "data").get(0).get("feedback"));
	}

	@Test
	public void serviceRequestIsSavedAsAGrievance() throws Exception {
		// The grievance book keeps one sheet per year, named by the year as a string.
		String year = "" + svUtilities.getYear();
		mServer.seed("grievance", year, "uin,sss,apm,type,message,date,status,actiontaken,hoaction,actionby\n");
		svServiceRequest screen = svTestScreens.start(svServiceRequest.class, null);
		// Pressing before any text is typed must raise the blank-value dialog.
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitForDialog(2000));
		assertEquals("Value Cannot leave blank", svTestScreens.dialogText());
		type(screen, 101, "AC not cooling");
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> "Data Updated on server".equals(svTestScreens.dialogText()), 20000));
		List<Map<String, String>> rows = mServer.rows("grievance", year);
		// The screen fills type and uin itself: Service is constant, and the uin is the stored
		// code.
		assertEquals("Service", rows.get(0).get("type"));
		assertEquals("AC not cooling", rows.get(0).get("message"));
		assertEquals("E001", rows.get(0).get("uin"));
	}
}
