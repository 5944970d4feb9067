package ixvevo.io;

/**
 * Base of the streaming (StAX) XML readers.
 */
public class MScanXMLFileReaderStAX
{
}
