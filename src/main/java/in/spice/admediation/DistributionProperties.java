/*
 * Pairs a network name with its cumulative percentage threshold inside one DistHandler layer.
 */
package in.spice.admediation;

class DistributionProperties {
	String name;

	int percentage;

	public DistributionProperties(String name, int percentage) {
		this.name = name;
		this.percentage = percentage;
	}
}
