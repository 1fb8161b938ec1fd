package com.calbetra.forms.layout.print.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calbetra.data.DataSource;
import com.calbetra.forms.print.ExampleRun;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class VoucherRowsTest {

	/**
	 * An unchecked check box prints no row and hands its text to the next voucher only, and not
	 * into a chapter's vouchers; a checked one prints its own row with box and mark, the others a
	 * bullet.
	 */
	@Test
	public void checkboxTextGoesToTheNextVoucherOnly(@TempDir File dir) throws Exception {
		// org.json accepts the single quotes. A has no value, so like E it is unchecked; D is the
		// only checked box.
		String vouchers = "[{'text': 'A', 'type': 'checkbox'}, {'text': 'B'}, {'text': 'C'},"
				+ " {'text': 'D', 'type': 'checkbox', 'value': true}, {'text': 'E', 'type': 'checkbox', 'value': false},"
				+ " {'kind': 'chapter', 'text': 'F', 'children': [{'text': 'G'}]}]";
		ExampleRun run = new ExampleRun(dir, new DataSource(new JSONObject("{'vouchers': " + vouchers + "}")));
		VoucherTreeJobTest.Recorder recorder = VoucherTreeJobTest.Recorder.attach(run);
		run.printForms("vch");
		// E's text is lost, since the next item is a chapter. G's row has only its own bullet and
		// text.
		assertEquals(Arrays.asList("1 box14", "1 A B", "1 box14", "1 C", "1 box30", "1 box20", "1 D", "1 F", "1 box14", "1 G"),
				recorder.drawn);
	}
}
