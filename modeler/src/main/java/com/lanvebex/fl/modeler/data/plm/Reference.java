/*
 * Maps a physical-layer reference element to and from JSON, on top of the fields that Entity
 * already handles. It holds six child collections: instances, exposition instances, data
 * instances, representation instances, ports and connections. fromJson and toJson each call the
 * Entity version first, then handle the six collections in the same fixed order. Each child
 * element is converted through that child type's own fromJson or toJson, so this class only builds
 * the arrays and puts them under their keys.
 */
package com.lanvebex.fl.modeler.data.plm;

import com.lanvebex.fl.modeler.data.er.Entity;
import com.lanvebex.fl.modeler.util.FLJsonUtil;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of UML definition of the physical layer model
 */
public class Reference extends Entity {

	/**
	 * Collection of instances
	 */
	public List<Instance> instances = new ArrayList<>();
	/**
	 * Collection of exposition instances
	 */
	public List<ExpositionInstance> expositionInstances = new ArrayList<>();
	/**
	 * Collection of data instances
	 */
	public List<DataInstance> dataInstances = new ArrayList<>();
	/**
	 * Collection of representation instances
	 */
	public List<RepInstance> repInstances = new ArrayList<>();

	/**
	 * Collection of ports
	 */
	public List<Port> ports = new ArrayList<>();

	/**
	 * Collection of connections
	 */
	public List<Connection> connections = new ArrayList<>();

	/**
	 * Default constructor
	 */
	public Reference() {
		// All six lists start as empty ArrayLists, not null, so callers can add children right
		// after construction without a null check.
		super();
	}

	/**
	 * Read JSON input that is mapped into the instance of the Reference object
	 * 
	 * @param inJsonObject JSON object with the Reference description
	 */
	@Override
	public void fromJson(JsonObject inJsonObject) {
		// The inherited Entity fields are read first, before any child collection is filled.
		super.fromJson(inJsonObject);

		// Instances
		final JsonArray instanceArray = inJsonObject.getJsonArray("instances");
		// A missing or empty "instances" array leaves the current list as it is rather than
		// clearing it. Only a non-empty array swaps in a fresh list, which drops any instances
		// held before the call.
		if ((instanceArray != null) && !instanceArray.isEmpty()) {
			this.instances = new ArrayList<>();
			for (final JsonValue value : instanceArray) {
				// Array elements that are not JSON objects, such as numbers, strings or null, are
				// skipped without error. For example, [{...}, 5, {...}] yields two Instance
				// entries, kept in array order.
				if (value instanceof final JsonObject instanceObjectJs) {
					final Instance instance = new Instance();
					instance.fromJson(instanceObjectJs);
					this.instances.add(instance);
				}
			}
		}

		// Exposition instances
		final JsonArray expositionArray = inJsonObject.getJsonArray("expositionInstances");
		// Uses the same rule as "instances": the list is replaced only when the array is present
		// and non-empty, and non-object elements are dropped.
		if ((expositionArray != null) && !expositionArray.isEmpty()) {
			this.expositionInstances = new ArrayList<>();
			for (final JsonValue value : expositionArray) {
				if (value instanceof final JsonObject instanceObjectJs) {
					final ExpositionInstance instance = new ExpositionInstance();
					instance.fromJson(instanceObjectJs);
					this.expositionInstances.add(instance);
				}
			}
		}

		// Data instances
		final JsonArray dataArray = inJsonObject.getJsonArray("dataInstances");
		// Data instances follow the same replace-only-when-non-empty rule.
		if ((dataArray != null) && !dataArray.isEmpty()) {
			this.dataInstances = new ArrayList<>();
			for (final JsonValue value : dataArray) {
				if (value instanceof final JsonObject instanceObjectJs) {
					final DataInstance instance = new DataInstance();
					instance.fromJson(instanceObjectJs);
					this.dataInstances.add(instance);
				}
			}
		}

		// Representation instances
		final JsonArray repArray = inJsonObject.getJsonArray("repInstances");
		// Representation instances are read from the "repInstances" key. The writer uses the same
		// key, so a written object reads back into this list.
		if ((repArray != null) && !repArray.isEmpty()) {
			this.repInstances = new ArrayList<>();
			for (final JsonValue value : repArray) {
				if (value instanceof final JsonObject instanceObjectJs) {
					final RepInstance instance = new RepInstance();
					instance.fromJson(instanceObjectJs);
					this.repInstances.add(instance);
				}
			}
		}

		// Add ports
		final JsonArray portArray = inJsonObject.getJsonArray("ports");
		// Ports are read with the same skip-non-objects loop as the instance lists.
		if ((portArray != null) && !portArray.isEmpty()) {
			this.ports = new ArrayList<>();
			for (final JsonValue value : portArray) {
				if (value instanceof final JsonObject portObjectJs) {
					final Port port = new Port();
					port.fromJson(portObjectJs);
					this.ports.add(port);
				}
			}
		}

		// Add connections
		final JsonArray connectionArray = inJsonObject.getJsonArray("connections");
		// Connections are read last. Each one is filled in by its own fromJson with no check
		// against the ports read above.
		if ((connectionArray != null) && !connectionArray.isEmpty()) {
			this.connections = new ArrayList<>();
			for (final JsonValue value : connectionArray) {
				if (value instanceof final JsonObject connectionObjectJs) {
					final Connection connection = new Connection();
					connection.fromJson(connectionObjectJs);
					this.connections.add(connection);
				}
			}
		}
	}

	/**
	 * @param inJsonObjectBuilder object builder that is updated with the reference
	 *                            content
	 * @see com.lanvebex.fl.modeler.data.er.Entity#toJson(jakarta.json.JsonObjectBuilder)
	 */
	@Override
	public void toJson(JsonObjectBuilder inJsonObjectBuilder) {
		// The Entity fields are written into the same builder before any child array is added.
		super.toJson(inJsonObjectBuilder);

		// instances
		if ((this.instances != null) && !this.instances.isEmpty()) {
			// An array is built only for a list that is non-null and has at least one element. An
			// empty list produces no key, and reading that JSON back leaves the default empty
			// list, so the round trip stays the same.
			final JsonArrayBuilder instancesArrayBld = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			for (final Instance instance : this.instances) {
				// Each element gets a fresh object builder, which is built and appended in list
				// order, so the array keeps the list's order.
				final JsonObjectBuilder instanceObjBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				instance.toJson(instanceObjBuilder);
				instancesArrayBld.add(instanceObjBuilder.build());
			}
			inJsonObjectBuilder.add("instances", instancesArrayBld.build());
		}

		// Exposition instances
		if ((this.expositionInstances != null) && !this.expositionInstances.isEmpty()) {
			final JsonArrayBuilder instancesArrayBld = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			for (final ExpositionInstance instance : this.expositionInstances) {
				final JsonObjectBuilder instanceObjBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				instance.toJson(instanceObjBuilder);
				instancesArrayBld.add(instanceObjBuilder.build());
			}
			// The key names used here match those read in fromJson, which keeps write-then-read
			// symmetric.
			inJsonObjectBuilder.add("expositionInstances", instancesArrayBld.build());
		}

		// Data instances
		if ((this.dataInstances != null) && !this.dataInstances.isEmpty()) {
			final JsonArrayBuilder instancesArrayBld = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			for (final DataInstance instance : this.dataInstances) {
				final JsonObjectBuilder instanceObjBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				instance.toJson(instanceObjBuilder);
				instancesArrayBld.add(instanceObjBuilder.build());
			}
			inJsonObjectBuilder.add("dataInstances", instancesArrayBld.build());
		}

		// Representation instances
		if ((this.repInstances != null) && !this.repInstances.isEmpty()) {
			final JsonArrayBuilder instancesArrayBld = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			for (final RepInstance instance : this.repInstances) {
				final JsonObjectBuilder instanceObjBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				instance.toJson(instanceObjBuilder);
				instancesArrayBld.add(instanceObjBuilder.build());
			}
			inJsonObjectBuilder.add("repInstances", instancesArrayBld.build());
		}

		// ports
		if ((this.ports != null) && !this.ports.isEmpty()) {
			final JsonArrayBuilder portsArrayBld = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			for (final Port port : this.ports) {
				final JsonObjectBuilder portObjBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				port.toJson(portObjBuilder);
				portsArrayBld.add(portObjBuilder.build());
			}
			// Ports are written as an array of port objects, each filled in by Port.toJson.
			inJsonObjectBuilder.add("ports", portsArrayBld.build());
		}

		// Connections
		if ((this.connections != null) && !this.connections.isEmpty()) {
			final JsonArrayBuilder connectionsArrayBld = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			for (final Connection connection : this.connections) {
				final JsonObjectBuilder connectionObjBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				connection.toJson(connectionObjBuilder);
				connectionsArrayBld.add(connectionObjBuilder.build());
			}
			// Connections are written last, under "connections", matching the key that fromJson
			// reads.
			inJsonObjectBuilder.add("connections", connectionsArrayBld.build());
		}

	}

}
