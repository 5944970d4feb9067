/*
 * Demonstrates four generators from combinatoricslib on the vector a, b, c, d, printing each
 * generator's count followed by every object it yields.
 */
package apps.examples;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.Generator;
import org.paukov.combinatorics.ICombinatoricsVector;

public class CombinatoricsLib {

	public static void main(String[] args) {
		ICombinatoricsVector<String> originalVector = Factory.createVector(new String[] {"a", "b", "c", "d"});
		Generator<String> gen = null;
		
		// Print all combinations
		gen = Factory.createSimpleCombinationGenerator(originalVector, 2);
		System.out.println("Kombinacje bez powtorzen (simple combinations): "+gen.getNumberOfGeneratedObjects());
		for (ICombinatoricsVector<String> combination : gen)
			System.out.println(combination);
		System.out.println("");
		
		// Pairs with repetition, order ignored: C(4+2-1,2) = 10, which adds pairs such as [a, a].
		gen = Factory.createMultiCombinationGenerator(originalVector, 2);
		System.out.println("Kombinacje z powtorzeniami (combinations with repetitions): "+gen.getNumberOfGeneratedObjects());
		for (ICombinatoricsVector<String> combination : gen)
			System.out.println(combination);
		System.out.println("");
		
		// Print all permutations
		gen = Factory.createPermutationWithRepetitionGenerator(originalVector, 2);
		System.out.println("Wariacje z powtorzeniami (permutations with repetitions): "+gen.getNumberOfGeneratedObjects());
		for (ICombinatoricsVector<String> permutation : gen)
			System.out.println(permutation);
		System.out.println("");
		
		// All subsets, including the empty one: 2^4 = 16.
		gen = Factory.createSubSetGenerator(originalVector);
		System.out.println("Podzbiory (subsets): "+gen.getNumberOfGeneratedObjects());
		for (ICombinatoricsVector<String> subset : gen)
			System.out.println(subset);
		System.out.println("");
	}

}
