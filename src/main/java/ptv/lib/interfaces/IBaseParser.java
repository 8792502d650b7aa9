package ptv.lib.interfaces;

/**
 * Interface for BaseParser
 *
 */
public interface IBaseParser {

    /**
     * Checks if Feed is there for further processing
     *
     * @return whether the feed can be parsed
     */
    boolean isFeedParsable();

    /**
     * Intialize the XMLParsing Objects
     *
     * @param feed
     */
    void init(Object feed);

    /**
     * Intialize the XMLParsing Objects
     *
     */
    void init();

    /**
     * Parsing the XML Data (Nodes and Attributes)
     *
     * @return parsed result
     */
    Object parse();
}
