// Stand-in for the javaex library's Pair (not on Maven Central), written from the project's callers.
package javaex;

public class Pair<A, B>
{
	public A first;
	public B second;

	public Pair(A first, B second)
	{
		this.first = first;
		this.second = second;
	}
}
