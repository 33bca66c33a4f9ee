/*
 * Supplies the nth prime from a single list built once when the class is loaded. The list is first
 * read from a file in the repository folder. If the file gives nothing, primes are generated by
 * trial division starting from 2; if it gives fewer than the required count, generation resumes
 * after its last value. In both cases the full list is written back to the file. The required
 * count defaults to 100000 and can be set with the primes.requirednumber system property, and
 * getPrime indexes the list from zero.
 */
package fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.toolobjects;

import fr.inria.icocoa.common.ConfigManager;
import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.MeasurementTool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * @class public class PrimeNumberGenerator
 * @brief Prime Number Generator for semantic type encryption. By default
 *        generate 100'000 prime numbers. This number can be changed
 *        by setting the Java property primes.requirednumber
 * 
 */
public class PrimeNumberGenerator {
	private static PrimeNumberGenerator instance = null;

	// Path to the prime numbers list
	private static final String PRIMENUMBERS_FILEPATH = ConfigManager
			.getInstance().getRepositoryFolder()
			+ ConfigManager.FILE_SEPARATOR + "prime_numbers_list.txt";
	private static final String PRIMENUMBER_PROPERTY = "primes.requirednumber";
	private static int primes_number_max = 100000;

	static {
		// This block comes after the default count's initializer, so a property value is in place
		// before the constructor runs; a non-numeric value makes parseInt throw during class
		// initialization.
		String required = System.getProperty(PRIMENUMBER_PROPERTY);
		if (required != null) {
			primes_number_max = Integer.parseInt(required);
		}
		instance = new PrimeNumberGenerator();
	}

	// List of generated prime number
	private List<Integer> listOfPrimes = new Vector<Integer>();

	// --------------------------------------------------------------------------------
	// private static PrimeNumberGenerator getInstance()
	// --------------------------------------------------------------------------------
	private static PrimeNumberGenerator getInstance() {
		return instance;
	}

	private PrimeNumberGenerator() {
		this.load();
		// A file that holds more than the required count is kept whole, with no trimming.
		if (listOfPrimes.isEmpty())
			generateListOfPrimes();
		else if (listOfPrimes.size() < primes_number_max)
			completeListOfPrimes();
	}

	private void generateListOfPrimes() {
		DebugPrinter.print("Start primes generation. Please Wait !\n"
				+ primes_number_max + " prime number required", DebugPrinter.INFO);
		long begin = System.currentTimeMillis();
		// Seeds the list with 2 so that completeListOfPrimes has a last value to resume from.
		listOfPrimes.add(new Integer(2));
		completeListOfPrimes();
		MeasurementTool.displayTime("Prime Generation : ",
				(System.currentTimeMillis() - begin));
	}

	private void completeListOfPrimes() {
		double done = 0;
		// Resumes after the last known value, so the list must hold every prime up to that value
		// in ascending order. For example, starting from [2, 3, 5], 6 is divisible by 2 and 7 is
		// added.
		for (int i = listOfPrimes.get(listOfPrimes.size() - 1) + 1; (i < Integer.MAX_VALUE)
				&& (listOfPrimes.size() < primes_number_max); i++) {

			boolean isPrime = true;
			for (Integer currentPrime : listOfPrimes) {
				if ((i % currentPrime) == 0) {
					isPrime = false;
					break;
				}
			}
			if (isPrime)
				listOfPrimes.add(new Integer(i));

			// Progress is logged each time i is a multiple of 4001, as a percentage of the
			// required count.
			if ((i % 4001) == 0) {
				done = ((double) listOfPrimes.size() * 100)
						/ ((double) primes_number_max);
				DebugPrinter.print(
						"List of prime numbers generation : done = " + done
								+ "% - currentIndex = " + i
								+ " - Number of generated primes = "
								+ listOfPrimes.size(), DebugPrinter.INFO);
			}
		}
		// The file is rewritten with the whole list after every generation or completion.
		save();
	}

	// --------------------------------------------------------------------------------
	// private void load()
	// --------------------------------------------------------------------------------
	private void load() {
		// open the file containing the list of prime numbers
		BufferedReader reader = null;
		File primesFile = new File(PRIMENUMBERS_FILEPATH);
		if (primesFile.exists() && primesFile.canRead()) {
			try {
				reader = new BufferedReader(new FileReader(primesFile));
				String line = null;
				while ((line = reader.readLine()) != null) {
					try {
						// Lines that do not parse as integers are logged and skipped, so the rest
						// of the file still loads.
						listOfPrimes.add(new Integer(line.trim()));
					} catch (NumberFormatException e) {
						DebugPrinter.print(e, DebugPrinter.INFO);
					} // try-catch
				} // while
				reader.close();
			} // try
			catch (FileNotFoundException e) {
				DebugPrinter.print(e, DebugPrinter.WARN);
			} // catch
			catch (IOException e) {
				DebugPrinter.print(e, DebugPrinter.WARN);
			} // catch
		}
	}

	/**
	 * rewrite the file with the computed prime numbers
	 */
	private void save() {
		File primesFile = new File(PRIMENUMBERS_FILEPATH);
		// The old file is deleted and recreated so the output holds exactly the current list, one
		// number per line.
		if (primesFile.exists())
			primesFile.delete();
		try {
			primesFile.createNewFile();
			// Save the list into a file
			BufferedWriter writer = new BufferedWriter(
					new FileWriter(primesFile));
			for (Integer number : listOfPrimes) {
				writer.write(number.toString());
				writer.newLine();
			}
			writer.flush();
			writer.close();
		} catch (IOException e) {
			DebugPrinter.print(e, DebugPrinter.WARN);
		}
	}

	// --------------------------------------------------------------------------------
	// private List<Integer> getListOfPrimes()
	// --------------------------------------------------------------------------------
	private List<Integer> getListOfPrimes() {
		return listOfPrimes;
	}

	public static List<Integer> getListOfPrimeNumbers() {
		// Returns the shared internal list itself, not a copy.
		return getInstance().getListOfPrimes();
	}

	public static Integer getPrime(int index) {
		// An index at or beyond the list size throws an IndexOutOfBoundsException; with the
		// default count and no larger file, index 100000 is the first invalid one.
		return getListOfPrimeNumbers().get(index);
	}

}
