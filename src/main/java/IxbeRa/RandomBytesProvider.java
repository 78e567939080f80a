package IxbeRa;

import java.util.Random;

/**
 * This class can provide byte arrays of random numbers based 
 * on the algorithm of your choosing.
 */ 
public class RandomBytesProvider extends CryptoComponent {
	private int algorithm;
	private int max;
	private int min;
	private int randBytesLength;
	private ByteData seedBuffer = new ByteData();
	private ByteBlock randBuffer = new ByteBlock();
	private ByteBlock outputBuffer = new ByteBlock();
	private int counter;
	private int initialized;
	private IsaacRandom isaacRng;
	private Rc4Random rc4Rng;
	private SecureRandomGenerator secureRng;
	Random javaRandom;
	private ParentComponent source = null;
	private int outputEncoding;

	/**
	 * Creates a new object.
	 * 
	 * @param parentObj The parent component, if any.
	 * @param extra Passed on to the base class.
	 */
	public RandomBytesProvider(Object parentObj, Object extra) {
		super(extra);
		if (parentObj instanceof ParentComponent) {
        	source = (ParentComponent) parentObj;
        }
        
		// reset() also clears the initialized flag, so the first generate() seeds the chosen
		// algorithm.
		reset();

		outputEncoding = 0;
	}

	/**
	 * <p>
	 * Sets the random number algorithm.
	 * </p>
	 *
	 */
	public void setAlgorithm(int newValue) {
		if (algorithm != newValue) {
			// A change of algorithm forces it to be initialized again on the next generate().
			// Setting the same value keeps the current generator state.
			markDirty();
			algorithm = newValue;
		}
	}

	/**
	 * <p>
	 * Sets the maximum random number.
	 * </p>
	 *
	 */
	public void setMax(int newValue) {
		max = newValue;		
	}

	/**
	 * <p>
	 * Sets the minimum random number.
	 * </p>
	 *
	 */
	public void setMin(int newValue) {
		min = newValue;
	}

	/**
	 * <p>
	 * Sets the number of random bytes to generate.
	 * </p>
	 *
	 */
	public void setRandBytesLength(int newValue) {
		randBytesLength = newValue;
	}

	/**
	 * <p>
	 * Adds entropy to the seed for the random number generator.
	 * </p>
	 *
	 */
	public void addEntropy(byte[] entropyData) {
		// New entropy forces the generator to be seeded again on the next generate().
		markDirty();
		seedBuffer.append(entropyData);

	}

	/**
	 * Gets the generated random bytes in the output encoding.
	 * 
	 * @return Encoded block of random bytes.
	 * 
	 */
	public byte[] getBytes() {
		outputBuffer.clear();
		
		outputBuffer
				.setBytes(EncodingHelper.encode(outputEncoding, randBuffer.getBytes(), 0,
						randBuffer.length()));
		
		return outputBuffer.getBytes();
	}

	/**
	 * Fills the internal array with newly generated random bytes.
	 * 
	 */
	public void generate() {
		if (randBytesLength < 0)
			throw new CryptoException(105,
					"RandBytesLength must not be negative.");

		// Initialization runs once per dirty state. It checks min against max and the FIPS rules,
		// and builds the generator.
		if (initialized == 0) {
			initAlgorithm();
			initialized = 1;
		}

		// The buffer is resized only when the requested length changes. A length of 0 gives empty
		// output.
		if (randBuffer.length() != randBytesLength)
			randBuffer.setLength(randBytesLength);

		byte[] randBytes = randBuffer.getBytes();

		switch (algorithm) {
		case 0: {
			if (CryptoComponent.fipsMode)
				throw new CryptoException(
						"ISAAC is not supported in FIPS compliant mode.");

			isaacRng.nextBytes(randBytes);
			randBuffer.setBytes(randBytes);
			break;
		}
		case 1: {
			// Algorithm 1 is always rejected when bytes are generated, even though initAlgorithm
			// builds a generator for it.
			throw new CryptoException(101, "Unsupported algorithm.");
		}
		case 2: {
			javaRandom.nextBytes(randBytes);
			randBuffer.setBytes(randBytes);
			break;
		}
		case 3: {
			secureRng.nextBytes(randBytes, 0, randBytes.length);
			randBuffer.setBytes(randBytes);
			break;
		}
		case 4: {
			if (CryptoComponent.fipsMode)
				throw new CryptoException(
						"RC4Random is not supported in FIPS compliant mode.");

			rc4Rng.nextBytes(randBytes);
			randBuffer.setBytes(randBytes);
			break;
		}
		default:
			throw new CryptoException(101, "Unsupported algorithm.");
		}
	}

	/**
	 * This method is called when a property's value needs to be
	 * gotten or set.
	 * 
	 * @param property
	 * @return Property value, empty string if setting
	 * @throws CryptoException
	 */
	@Override
	protected String handleProperty(PropertyRequest property) throws CryptoException {
        if (property.isNamed("RC4SArray"))
        {
            if (property.isGet())
            {
                ByteData data = new ByteData();                

                runRc4(data);
   
                return "" + data.getText();
            }
        }
        else
        if (property.isNamed("OutputEncoding"))
        {
            if (property.isGet())
                return "" + outputEncoding;
            else
                outputEncoding = property.getIntValue();
        }
        else
        if (property.isNamed("UseFIPSCompliantAPI"))
        {
            if (property.isGet())
                return super.handleProperty(property);
            else
        	{
            	// Only a real change of FIPS mode forces the generator to be initialized again.
            	if (CryptoComponent.fipsMode != property.getBooleanValue())
            	{
            		super.handleProperty(property);

            		initialized = 0;
            	}
        	}                
        }
        else
        if (property.isNamed("ClearMyCryptoRND") && property.getBooleanValue())
        {
            SecureRandomGenerator.clearShared();
        }
        else
            return super.handleProperty(property);
            
        return
            "";
    }

	/**
	 * Reset the provider.
	 * 
	 * @private
	 */
	protected void reset() throws CryptoException{
		markDirty();
		max = 100;
		min = 0;
		seedBuffer.clear();
		randBytesLength = 16;
		counter = 0;
		randBuffer.clear();
	}

	

	/**
	 * If no seed exists, then one will be created.
	 * 
	 * @private
	 */
	private void ensureSeeded() {
		// With no entropy added, a seed of 256 random bytes is created.
		if (seedBuffer.length() <= 0)
			EncodingHelper.fillRandom(seedBuffer, 256);		
	}

	/**
	 * Initializes the selected RNG algorithm.
	 * 
	 */
	private void initAlgorithm() {
		// Min and max are checked here only. Byte generation does not use them.
		if (min >= max)
			throw new CryptoException(105,
					"Min must be less than max.");

		ensureSeeded();

		if (CryptoComponent.fipsMode && algorithm != 3)
			throw new CryptoException(
					"FIPS does not support this algorithm.");

		if (algorithm == 0) {
			if (isaacRng == null)
				isaacRng = new IsaacRandom();

			isaacRng.seed(seedBuffer.getBytes());
		} else if (algorithm == 2) {
			// A seed whose int value is nonzero uses that int. Otherwise the whole buffer is
			// converted to a long.
			javaRandom = new Random(seedBuffer.getIntValue() != 0 ? seedBuffer
					.getIntValue() : ByteHelper.toLong(seedBuffer.getBytes(), 0,
					seedBuffer.length()));
		} else if (algorithm == 3 || algorithm == 1) {
			secureRng = new SecureRandomGenerator();
			secureRng.init("rng", seedBuffer.getBytes());
		} else if (algorithm == 4) {
			rc4Rng = new Rc4Random();
			rc4Rng.seed(seedBuffer.getBytes());
		}
	}

	/**
	 * Sets the internal flag that indicates the object needs to be initialized
	 * before use.
	 * 
	 * @private
	 */
	private void markDirty() {
		initialized = 0;
	}

	/**
	 * Writes the RC4 state array into the given buffer.
	 */
	private void runRc4(ByteData data) {
		if (CryptoComponent.fipsMode)
			throw new CryptoException(
					"RC4Random is not supported in FIPS compliant mode.");

		// Any other algorithm leaves data empty.
		if (algorithm == 4) {
			Rc4Random random = new Rc4Random();
			int[] sArray = null;

			// When the generator is not initialized, a temporary generator seeded from the current
			// seed is used, so the shared state is left as it is.
			if (initialized == 0) {
				random.seed(seedBuffer.getBytes());
			} else
				random = rc4Rng;

			sArray = random.getState();

			if (sArray != null) {
				byte[] dst = new byte[256];

				// Each state entry is truncated to its low 8 bits.
				for (int i = 0; i < 256; i++)
					dst[i] = (byte) (sArray[i] & 0xff);

				EncodingHelper.encodeInto(dst, 256, data);
			}
		}
	}
}
