/*
 * JAXB beans that list which OGC Filter 1.1 operators the catalogue supports, written as the
 * ogc:Filter_Capabilities section of the capabilities answer. The outer class holds spatial,
 * scalar and id capabilities, and each of these holds lists of smaller nested beans. The public
 * constructors are for building the tree in code, and JAXB uses the private no-argument ones.
 * Because field access comes from the package setting, renaming a field renames the written
 * element. Empty classes such as SimpleArithmetic, EID and FID write elements with no content, so
 * their presence alone declares support.
 */
package oracle.spatial.csw202.beans.getCapabilities;

import static oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.OGC;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * ogc:Filter_Capabilities (Filter 1.1). Fields are written in declaration order and named after
 * their elements; the nested types take the ogc namespace from their XmlType.
 */
@XmlRootElement(name = "Filter_Capabilities", namespace = OGC)
@XmlType(namespace = OGC)
public class FilterCapabilities {
    /**
     * A null section is simply omitted from the output, so a caller can leave out, say, the Id
     * capabilities by passing null.
     */
    private SpatialCapabilitiesType Spatial_Capabilities;
    private ScalarCapabilitiesType Scalar_Capabilities;
    private IdCapabilitiesType Id_Capabilities;

    private FilterCapabilities() {
    }

    public FilterCapabilities(SpatialCapabilitiesType spatialCapabilities, ScalarCapabilitiesType scalarCapabilities,
                              IdCapabilitiesType idCapabilities) {
        Spatial_Capabilities = spatialCapabilities;
        Scalar_Capabilities = scalarCapabilities;
        Id_Capabilities = idCapabilities;
    }

    @XmlType(namespace = OGC)
    public static class SpatialCapabilitiesType {
        private GeometryOperandsType GeometryOperands;
        private SpatialOperatorsType SpatialOperators;

        private SpatialCapabilitiesType() {
        }

        public SpatialCapabilitiesType(GeometryOperandsType geometryOperands, SpatialOperatorsType spatialOperators) {
            GeometryOperands = geometryOperands;
            SpatialOperators = spatialOperators;
        }
    }

    /**
     * Operand names as prefixed text (gml:Envelope); the package declares the gml prefix.
     */
    @XmlType(namespace = OGC)
    public static class GeometryOperandsType {
        /**
         * Each list entry becomes one ogc:GeometryOperand element in list order; a null list
         * writes none.
         */
        private List<String> GeometryOperand;

        private GeometryOperandsType() {
        }

        public GeometryOperandsType(List<String> geometryOperands) {
            GeometryOperand = geometryOperands;
        }
    }

    @XmlType(namespace = OGC)
    public static class SpatialOperatorsType {
        private List<SpatialOperatorType> SpatialOperator;

        private SpatialOperatorsType() {
        }

        public SpatialOperatorsType(List<SpatialOperatorType> spatialOperators) {
            SpatialOperator = spatialOperators;
        }
    }

    /**
     * JAXB writes the constant name itself as the attribute value, so BBOX appears as name="BBOX";
     * each constant added here becomes another allowed name.
     */
    public enum SpatialOperatorNameType {
        BBOX
    }

    @XmlType(namespace = OGC)
    public static class SpatialOperatorType {
        private GeometryOperandsType GeometryOperands;
        @XmlAttribute
        private SpatialOperatorNameType name;

        private SpatialOperatorType() {
        }

        public SpatialOperatorType(GeometryOperandsType geometryOperands, SpatialOperatorNameType name) {
            GeometryOperands = geometryOperands;
            this.name = name;
        }
    }

    @XmlType(namespace = OGC)
    public static class ScalarCapabilitiesType {
        private LogicalOperators LogicalOperators;
        private ComparisonOperatorsType ComparisonOperators;
        private ArithmeticOperatorsType ArithmeticOperators;

        private ScalarCapabilitiesType() {
        }

        public ScalarCapabilitiesType(LogicalOperators logicalOperators, ComparisonOperatorsType comparisonOperators,
                                      ArithmeticOperatorsType arithmeticOperators) {
            LogicalOperators = logicalOperators;
            ComparisonOperators = comparisonOperators;
            ArithmeticOperators = arithmeticOperators;
        }
    }

    /**
     * Empty ogc:LogicalOperators: And, Or and Not are supported.
     */
    public static class LogicalOperators {
    }

    /**
     * XmlEnumValue sets the written text, so GREATER_THAN_EQUAL_TO is written as
     * GreaterThanEqualTo and the Java constant names never appear in output.
     */
    public enum ComparisonOperatorType {
        @XmlEnumValue("EqualTo") EQUAL_TO,
        @XmlEnumValue("GreaterThan") GREATER_THAN,
        @XmlEnumValue("GreaterThanEqualTo") GREATER_THAN_EQUAL_TO,
        @XmlEnumValue("LessThan") LESS_THAN,
        @XmlEnumValue("LessThanEqualTo") LESS_THAN_EQUAL_TO,
        @XmlEnumValue("Like") LIKE,
        @XmlEnumValue("NotEqualTo") NOT_EQUAL_TO,
        @XmlEnumValue("NullCheck") NULL_CHECK
    }

    @XmlType(namespace = OGC)
    public static class ComparisonOperatorsType {
        /**
         * One ogc:ComparisonOperator element is written per entry, in list order.
         */
        private List<ComparisonOperatorType> ComparisonOperator;

        private ComparisonOperatorsType() {
        }

        public ComparisonOperatorsType(List<ComparisonOperatorType> comparisonOperators) {
            ComparisonOperator = comparisonOperators;
        }
    }

    /**
     * Holds SimpleArithmetic and FunctionsType entries, each written as its own element.
     */
    @XmlType(namespace = OGC)
    public static class ArithmeticOperatorsType {
        /**
         * The runtime class of each entry selects its element name: a SimpleArithmetic entry is
         * written as SimpleArithmetic and a FunctionsType entry as Functions, in the order they
         * sit in the list.
         */
        @XmlElements({ @XmlElement(name = "SimpleArithmetic", type = SimpleArithmetic.class),
                       @XmlElement(name = "Functions", type = FunctionsType.class) })
        private List<?> operators;

        private ArithmeticOperatorsType() {
        }

        public ArithmeticOperatorsType(List<?> operators) {
            this.operators = operators;
        }
    }

    /**
     * Has no fields, so it is written as an empty element.
     */
    public static class SimpleArithmetic {
    }

    @XmlType(namespace = OGC)
    public static class FunctionsType {
        private FunctionNamesType FunctionNames;

        private FunctionsType() {
        }

        public FunctionsType(FunctionNamesType functionNames) {
            FunctionNames = functionNames;
        }
    }

    @XmlType(namespace = OGC)
    public static class FunctionNamesType {
        private List<FunctionNameType> FunctionName;

        private FunctionNamesType() {
        }

        public FunctionNamesType(List<FunctionNameType> functionNames) {
            FunctionName = functionNames;
        }
    }

    /**
     * The name is the element text and nArgs an attribute, so new FunctionNameType("abs", "1")
     * writes a FunctionName element with text abs and nArgs="1".
     */
    public static class FunctionNameType {
        @XmlValue
        private String name;
        /**
         * Kept as a string, so the argument count is written exactly as passed.
         */
        @XmlAttribute
        private String nArgs;

        private FunctionNameType() {
        }

        public FunctionNameType(String name, String nArgs) {
            this.name = name;
            this.nArgs = nArgs;
        }
    }

    /**
     * Holds EID and FID entries, each written as its own element.
     */
    @XmlType(namespace = OGC)
    public static class IdCapabilitiesType {
        /**
         * As with the arithmetic list, each entry's class picks the EID or FID element name, and
         * both classes write empty elements.
         */
        @XmlElements({ @XmlElement(name = "EID", type = EID.class), @XmlElement(name = "FID", type = FID.class) })
        private List<?> ids;

        private IdCapabilitiesType() {
        }

        public IdCapabilitiesType(List<?> ids) {
            this.ids = ids;
        }
    }

    public static class EID {
    }

    public static class FID {
    }
}
