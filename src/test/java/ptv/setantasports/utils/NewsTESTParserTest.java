/*
 * Checks that NewsTESTParser.parse returns TestDataItem objects carrying each article's image and
 * thumbnail, and that init with new XML replaces the earlier input, so the next parse gives only
 * the new article.
 */
package ptv.setantasports.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTESTParserTest {

	@Test
	public void eachParseReturnsItsOwnArticlesWithTheirImages() {
		NewsTESTParser parser = new NewsTESTParser("<articles><article id=\"1\"><title>One</title>"
				+ "<image>big.jpg</image><thumbnail>small.jpg</thumbnail></article></articles>");
		List<TestDataItem> first = (List<TestDataItem>) parser.parse();
		assertEquals("big.jpg", first.get(0).getmArticleImage());
		assertEquals("small.jpg", first.get(0).getThumb());

		// The size check of 1 fails if articles from the first parse were kept.
		parser.init("<articles><article id=\"2\"><title>Two</title></article></articles>");
		List<TestDataItem> second = (List<TestDataItem>) parser.parse();
		assertEquals(1, second.size());
		assertEquals("Two", second.get(0).getTitle());
	}
}
