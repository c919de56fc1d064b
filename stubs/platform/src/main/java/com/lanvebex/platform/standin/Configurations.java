// Stand-in for the 3DSpace platform: the configuration data of the in-memory store (IConfiguredEntity,
// IProductConfiguration). A model is an object connected from the reference it is attached to by a
// "Configuration Context" connection; a configuration is a VPMCfgConfiguration object connected from its
// model by a "Product Configuration" connection (a product configuration) or a "Predefined Configuration"
// connection (a predefined one), with its expressions in attributes.
package com.lanvebex.platform.standin;

import java.util.List;
import java.util.stream.Collectors;

import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.entity.itf.IProductConfiguration;

import matrix.db.Context;

public final class Configurations {

    public static final String MODEL = "Configuration Context";
    public static final String PRODUCT_CONFIGURATION = "Product Configuration";
    public static final String PREDEFINED_CONFIGURATION = "Predefined Configuration";

    private Configurations() {
    }

    /** The objects connected from an object by connections of a type, in tree order. */
    private static List<String> connected(String physicalid, String relation) {
        return Store.INSTANCE.connectionsFrom(physicalid).stream().filter(c -> relation.equals(c.type))
                .map(c -> c.to).filter(to -> Store.INSTANCE.get(to) != null).collect(Collectors.toList());
    }

    /** The configured entity of a reference. */
    public static IConfiguredEntity entity(String reference) {
        return new IConfiguredEntity() {
            @Override
            public List<String> getAttachedModels(Context context) {
                return connected(reference, MODEL);
            }

            private List<IProductConfiguration> configurations(String relation) {
                return getAttachedModels(null).stream().flatMap(model -> connected(model, relation).stream())
                        .map(Configuration::new).collect(Collectors.toList());
            }

            @Override
            public List<IProductConfiguration> getListOfProductConfigurations(Context context) {
                return configurations(PRODUCT_CONFIGURATION);
            }

            @Override
            public List<IProductConfiguration> getListOfPredefinedConfigurations(Context context) {
                return configurations(PREDEFINED_CONFIGURATION);
            }
        };
    }

    /** A configuration: its physicalid and the values of its VPMCfgConfiguration attributes. */
    private static final class Configuration implements IProductConfiguration {
        private final String physicalid;

        Configuration(String physicalid) {
            this.physicalid = physicalid;
        }

        private String attribute(String name) {
            Bus bus = Store.INSTANCE.get(physicalid);
            Object value = bus == null ? null : bus.get("VPMCfgConfiguration." + name);
            return value == null ? "" : value.toString();
        }

        @Override
        public String getPhysicalId(Context context) {
            return physicalid;
        }

        @Override
        public String getBinaryExpression(Context context) {
            return attribute("V_BinaryExpression");
        }

        @Override
        public String getModelCriteria(Context context) {
            return attribute("V_ModelCriteria");
        }

        @Override
        public String getCompiledForm(Context context) {
            return attribute("V_CompiledForm");
        }

        @Override
        public String getFilterExpression(Context context) {
            return attribute("V_FilterExpression");
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Configuration && ((Configuration) other).physicalid.equals(physicalid);
        }

        @Override
        public int hashCode() {
            return physicalid.hashCode();
        }
    }
}
